/*
 * Turns a Prime Video web link into the app's deep link by downloading a page and searching it.
 * fetchAppDeepLinkAsync runs on its own named thread. pageAddress maps the web URL onto the
 * configured server, download rejects any status other than 200, and findAppDeepLink takes the
 * first matching link in the text. Exactly one callback is then posted to the main thread.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.prime;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a Prime Video web detail page off the main thread and finds the app deep link
 * ({@code aiv://…}) that the page names, e.g. in its {@code al:android:url} meta tag. The page is
 * requested under {@code /primevideo} of the app's server address setting (the stand-in from
 * stubs/ here), with the web URL's path and query.
 */
public class PrimeVideoAppDeepLinkFetcher {

    /**
     * Exactly one of these is called per fetch, on the main thread, with a link on success or a
     * message fit to show the user.
     */
    public interface FetchCallback {
        void onSuccess(String appDeepLink);

        void onError(String userMessage);
    }

    private static final Pattern APP_DEEP_LINK = Pattern.compile("aiv://[^\"'\\s<>]+");
    /**
     * Used for both connecting and reading, so a stalled server ends in the load error after 10
     * seconds instead of blocking the thread.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetchAppDeepLinkAsync(String webUrl, FetchCallback callback) {
        new Thread(() -> {
            String deepLink = null;
            String error;
            try {
                // pageAddress reads the server address through SupabaseAuthManager.getServerUrl,
                // so the auth manager's instance must already exist.
                deepLink = findAppDeepLink(download(pageAddress(webUrl)));
                // A page that loads but has no link gets its own message, separate from a failed
                // download.
                error = deepLink == null ? "The Prime Video page has no app link" : null;
            } catch (IOException e) {
                error = "Could not load the Prime Video page";
            }
            // Copied into final locals so the main-thread lambda can capture them.
            final String link = deepLink;
            final String message = error;
            mainHandler.post(() -> {
                if (link != null) {
                    callback.onSuccess(link);
                } else {
                    callback.onError(message);
                }
            });
        }, "prime-video-page").start();
    }

    private static String pageAddress(String webUrl) {
        Uri u = Uri.parse(webUrl);
        String query = u.getEncodedQuery();
        return SupabaseAuthManager.getServerUrl() + "/primevideo" + u.getEncodedPath() + (query != null ? "?" + query : "");
    }

    private static String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, so the caller reports it as a load
            // failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return SupabaseAuthManager.readBody(connection, code);
        } finally {
            // disconnect runs even when reading fails, which releases the connection.
            connection.disconnect();
        }
    }

    /**
     * Static and package-private, so the matching can be called from this package without a
     * network request.
     */
    static String findAppDeepLink(String page) {
        Matcher m = APP_DEEP_LINK.matcher(page);
        return m.find() ? m.group().replace("&amp;", "&") : null;
    }
}
