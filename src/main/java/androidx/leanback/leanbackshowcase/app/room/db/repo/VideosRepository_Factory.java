/*
 * Builds a VideosRepository with its no-argument constructor, either through one shared factory
 * object or through a static call.
 */
package androidx.leanback.leanbackshowcase.app.room.db.repo;

import dagger.internal.Factory;

/**
 * Supplies a new VideosRepository on every call; DaggerApplicationComponent scopes it.
 */
public final class VideosRepository_Factory implements Factory<VideosRepository> {
    private static final VideosRepository_Factory INSTANCE = new VideosRepository_Factory();

    @Override
    public VideosRepository get() {
        return new VideosRepository();
    }

    /**
     * The factory holds no state, so the same instance serves every caller, and each get still
     * builds a new repository.
     */
    public static VideosRepository_Factory create() {
        return INSTANCE;
    }

    public static VideosRepository newVideosRepository() {
        return new VideosRepository();
    }
}
