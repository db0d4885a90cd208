/*
 * Test helpers shared by the watchlist suites. start launches the server on a port the OS chooses
 * and writes its base URL into the auth manager's shared preferences. signIn goes through
 * SupabaseAuthManager and blocks until the success callback runs. addViewHandler registers fake
 * activities in Robolectric's package manager, so link-opening code has something to resolve
 * against. Every suite that signs in calls start first.
 */
package androidx.leanback.leanbackshowcase.app.watchlist;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.WatchlistStandInServer;

/**
 * Starts the stand-in server from stubs/ on a free port and points the app's setting at it; signs in;
 * installs apps that open links.
 */
public final class StandIn {
    private StandIn() {
    }

    public static WatchlistStandInServer start() throws IOException {
        // Port 0 asks the OS for any free port, and getBaseUrl reports the port that was actually
        // bound; "stubs" is resolved against the test's working directory.
        WatchlistStandInServer server = new WatchlistStandInServer(0, Paths.get("stubs"));
        server.start();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(SupabaseAuthManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SupabaseAuthManager.KEY_SERVER_URL, server.getBaseUrl()).commit();
        return server;
    }

    /** Installs an app whose activity opens VIEW links of this scheme (and host, when not null). */
    public static ComponentName addViewHandler(String packageName, String activity, String scheme, String host) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class name is the package plus the given suffix; for example "org.browser"
        // with ".Browser" gives org.browser.Browser.
        ComponentName handler = new ComponentName(packageName, packageName + activity);
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a VIEW filter without this
        // category would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            // A null port matches any port on the host; when host is null, no authority is added
            // and every link of the scheme matches.
            filter.addDataAuthority(host, null);
        }
        pm.addIntentFilterForActivity(handler, filter);
        return handler;
    }

    public static void signIn(String email, String password) {
        // The callback may arrive on another thread, so the flag is atomic, and waitUntil polls it
        // until it is set.
        AtomicBoolean signedIn = new AtomicBoolean();
        SupabaseAuthManager.getInstance(RuntimeEnvironment.getApplication()).signIn(email, password,
                new SupabaseAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(String newToken) {
                        signedIn.set(true);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On a rejected sign-in the callback throws with the server's message
                        // instead of setting the flag.
                        throw new AssertionError(errorMsg);
                    }
                });
        waitUntil(signedIn::get);
    }
}
