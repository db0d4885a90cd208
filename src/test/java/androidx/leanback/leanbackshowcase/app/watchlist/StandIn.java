package androidx.leanback.leanbackshowcase.app.watchlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.WatchlistStandInServer;

/** Starts the stand-in server from stubs/ on a free port and points the app's setting at it. */
public final class StandIn {
    private StandIn() {
    }

    public static WatchlistStandInServer start() throws IOException {
        WatchlistStandInServer server = new WatchlistStandInServer(0, Paths.get("stubs"));
        server.start();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(SupabaseAuthManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SupabaseAuthManager.KEY_SERVER_URL, server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper until {@code done} holds; network answers arrive from other threads. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void signIn(String email, String password) {
        AtomicBoolean signedIn = new AtomicBoolean();
        SupabaseAuthManager.getInstance(RuntimeEnvironment.getApplication()).signIn(email, password,
                new SupabaseAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(String newToken) {
                        signedIn.set(true);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        throw new AssertionError(errorMsg);
                    }
                });
        waitFor(signedIn::get);
    }
}
