package androidx.leanback.leanbackshowcase.app.room.di.listener;

import dagger.MapKey;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This "Map" key is used for providing listener instances to
 * [ListenerFactory]
 */
@MapKey
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface ListenerModuleKey {
    /**
     * The class object itself is the map key. Dagger rejects two bindings with the same class in
     * the same listener map.
     */
    Class value();
}
