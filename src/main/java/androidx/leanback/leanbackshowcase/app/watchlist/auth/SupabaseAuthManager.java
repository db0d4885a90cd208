/*
 * Keeps the signed-in session and talks to the sign-in service's token endpoint. getInstance must
 * run before any other use, because the static getServerUrl reads the singleton's preferences and
 * context. signIn and refreshToken each build a JSON body and hand it to requestToken.
 * requestToken sends the body on a new thread, stores the session on success and posts one
 * callback to the main thread. The other network classes reuse readBody.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.allwatchlists.www.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in session: e-mail, access token and refresh token from the sign-in service, kept in
 * SharedPreferences so that it survives a restart. Requests run off the main thread; callbacks
 * come on it.
 */
public class SupabaseAuthManager {
    /**
     * Name of the one preferences file that holds the session keys and the server address
     * override.
     */
    public static final String PREFS = "watchlist_session";
    /** Overrides the server address of R.string.watchlist_server_url when set. */
    public static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Single shared manager, replaced by getInstance when a different application context is
     * passed; getServerUrl reads it directly.
     */
    private static SupabaseAuthManager instance;

    /**
     * The application context is kept so the singleton never holds on to an activity that has
     * finished.
     */
    private final Context appContext;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks of signIn and refreshToken, where onSuccess receives the new access token.
     * refreshToken's "Not signed in" error arrives on the caller's thread; all other callbacks
     * arrive on the main thread.
     */
    public interface AuthCallback {
        void onSuccess(String newToken);

        void onError(String errorMsg);
    }

    private SupabaseAuthManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Shares the class lock with getServerUrl, so the instance field is never read while it is
     * being replaced.
     */
    public static synchronized SupabaseAuthManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by identity, so the same application context always
        // gets back the same instance.
        if (instance == null || instance.appContext != appContext) {
            instance = new SupabaseAuthManager(appContext);
        }
        return instance;
    }

    /** The address of the sign-in and watchlist server, read when used. */
    public static synchronized String getServerUrl() {
        // A stored KEY_SERVER_URL value wins, and the string resource is the fallback. The value
        // is read on every call, so a change applies to the next request.
        return instance.prefs.getString(KEY_SERVER_URL, instance.appContext.getString(R.string.watchlist_server_url));
    }

    public void signIn(String email, String password, AuthCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        // "password" becomes the grant_type query parameter of the token request, and the e-mail
        // and password go in the JSON body.
        requestToken("password", body, callback);
    }

    public void refreshToken(AuthCallback callback) {
        String refreshToken = prefs.getString(KEY_REFRESH_TOKEN, null);
        // With no stored refresh token, no request is made and onError runs at once on the calling
        // thread instead of being posted to the main thread.
        if (refreshToken == null) {
            callback.onError("Not signed in");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", refreshToken);
        // The server's reply replaces all three stored values, including the refresh token.
        requestToken("refresh_token", body, callback);
    }

    public String getUserEmail() {
        return prefs.getString(KEY_EMAIL, null);
    }

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public void logout() {
        // Removes the three session keys with apply, which writes in the background; the server
        // address override is kept.
        prefs.edit().remove(KEY_EMAIL).remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
    }

    /**
     * Runs on a new thread. It POSTs the body to /auth/v1/token with the grant type and parses the
     * JSON reply. On 200 it saves the e-mail, access token and refresh token and then posts
     * onSuccess. Any other status posts the server's error_description, or a message with the
     * status code. I/O and parse failures post a fixed message.
     */
    private void requestToken(String grantType, JsonObject body, AuthCallback callback) {
        new Thread(() -> {
            String error;
            try {
                HttpURLConnection connection = (HttpURLConnection)
                        new URL(getServerUrl() + "/auth/v1/token?grant_type=" + grantType).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Try-with-resources closes the output stream once the body is written, before the
                // response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // The reply is parsed for every status because error replies carry JSON too. A
                // body that is not a JSON object, an empty one included, throws and ends in the
                // catch below.
                JsonObject response = new JsonParser().parse(readBody(connection, status)).getAsJsonObject();
                if (status == HttpURLConnection.HTTP_OK) {
                    String accessToken = response.get("access_token").getAsString();
                    // commit writes synchronously on this worker thread. The tokens are therefore
                    // stored before onSuccess is posted, and a getAccessToken call inside the
                    // callback sees the new value.
                    prefs.edit()
                            .putString(KEY_EMAIL, response.getAsJsonObject("user").get("email").getAsString())
                            .putString(KEY_ACCESS_TOKEN, accessToken)
                            .putString(KEY_REFRESH_TOKEN, response.get("refresh_token").getAsString())
                            .commit();
                    mainHandler.post(() -> callback.onSuccess(accessToken));
                    return;
                }
                // The server's error_description is used when present; otherwise the status is
                // shown, as in "Sign-in failed (500)".
                error = response.has("error_description")
                        ? response.get("error_description").getAsString() : "Sign-in failed (" + status + ")";
            } catch (IOException | RuntimeException e) {
                error = "Could not reach the server";
            }
            // Copied into an effectively final local because error is assigned on more than one
            // path and so cannot be captured by the lambda.
            String message = error;
            mainHandler.post(() -> callback.onError(message));
        }).start();
    }

    /** The response body of a finished request, from the error stream for an error status. */
    public static String readBody(HttpURLConnection connection, int status) throws IOException {
        // HttpURLConnection throws from getInputStream for statuses of 400 and above, so those
        // bodies are read from the error stream, which can be null when there is nothing to read.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        // The stream is closed when reading ends, even though it was obtained before the try.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream, appending each
            // chunk's n bytes.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8 only at the end, so a multi-byte character split
            // across two chunks is not broken.
            return out.toString("UTF-8");
        }
    }
}
