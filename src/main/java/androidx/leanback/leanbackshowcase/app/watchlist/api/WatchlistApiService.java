/*
 * Loads the watchlist from the server's /rest/v1/watchlist endpoint using the caller's access
 * token. Each getWatchlist call reads the server address from SupabaseAuthManager, then starts a
 * thread that makes the request and reads the body with SupabaseAuthManager.readBody. Exactly one
 * callback is then posted to the main thread: onUnauthorized for 401, onError for any other
 * non-200 status or failure, and onSuccess with the parsed items.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.api;

import android.os.Handler;
import android.os.Looper;

import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Fetches the signed-in user's watchlist off the main thread and answers on it. */
public class WatchlistApiService {
    /**
     * Bound to the main looper so every callback runs on the UI thread, whatever thread called
     * getWatchlist.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exactly one of these methods is called per request, always on the main thread.
     */
    public interface WatchlistCallback {
        void onSuccess(List<WatchlistItem> items);

        void onError(String errorMsg);

        void onUnauthorized();
    }

    public void getWatchlist(String accessToken, WatchlistCallback callback) {
        // The address is read on the calling thread before the worker starts, so a later change to
        // the server setting does not affect this request.
        String serverUrl = SupabaseAuthManager.getServerUrl();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection)
                        new URL(serverUrl + "/rest/v1/watchlist").openConnection();
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                connection.setRequestProperty("Accept", "application/json");
                int status = connection.getResponseCode();
                // The body is read for every status before the status is checked, but it is only
                // used for a 200 reply.
                String body = SupabaseAuthManager.readBody(connection, status);
                // 401 is reported apart from other failures so the caller can tell a rejected
                // token from other errors.
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    mainHandler.post(callback::onUnauthorized);
                } else if (status != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> callback.onError("Could not load the watchlist (error " + status + ")"));
                } else {
                    // The TypeToken keeps the List<WatchlistItem> element type that Java erases at
                    // run time. Malformed JSON throws a runtime exception, which the catch below
                    // turns into an error callback.
                    List<WatchlistItem> items = new Gson().fromJson(body,
                            new TypeToken<List<WatchlistItem>>() { }.getType());
                    mainHandler.post(() -> callback.onSuccess(items));
                }
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.onError("Could not reach the server"));
            }
        }).start();
    }
}
