/*
 * Covers sign-in and session handling on the phone: LoginActivity's form, the stored session that
 * lets it skip the form, and how PhoneWatchlistActivity reacts to expired or revoked tokens and to
 * logout. Each test gets a fresh server. SupabaseAuthManager.getInstance gives access to the token
 * checked after each step. loadedList stops waiting when the list finishes loading or when the
 * activity finishes, because a failed refresh ends the activity instead of loading.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.watchlist.StandIn;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import com.allwatchlists.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WatchlistStandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAndSessionTest {
    private WatchlistStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SupabaseAuthManager auth() {
        return SupabaseAuthManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static LoginActivity typeAndSignIn(String email, String password) {
        // The fields are filled after setup, and the button click is what sends the sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static PhoneWatchlistActivity loadedList(Intent intent) {
        PhoneWatchlistActivity list = Robolectric.buildActivity(PhoneWatchlistActivity.class, intent).setup().get();
        // Either outcome ends the wait; finishing covers the sign-out path, where loading never
        // completes.
        waitUntil(() -> list.isFinishing()
                || list.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void signInOpensTheWatchlistWithTheUsersItems() {
        LoginActivity login = typeAndSignIn("alice@example.com", "alice-pass");
        // Sign-in completes asynchronously; on success the login screen finishes itself after
        // starting the phone list.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneWatchlistActivity.class.getName(), next.getComponent().getClassName());

        // The list is built from the intent login started, so it gets exactly the extras login
        // sent.
        PhoneWatchlistActivity list = loadedList(next);
        assertEquals("alice@example.com", text(list, R.id.user_email_text).getText().toString());
        assertEquals("11 items in watchlist", text(list, R.id.item_count_text).getText().toString());

        LoginActivity relaunched = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity, built while the token is stored, finishes during setup without
        // showing the form.
        assertTrue("a stored session skips the form", relaunched.isFinishing());
    }

    @Test
    public void emptyFieldAndWrongPasswordSaySo() {
        LoginActivity login = typeAndSignIn("alice@example.com", "");
        // No wait is needed: an empty password is rejected before any request is made.
        assertEquals("Enter your e-mail and password", text(login, R.id.login_message).getText().toString());

        login = typeAndSignIn("alice@example.com", "wrong-pass");
        LoginActivity refused = login;
        // A wrong password waits for the server's refusal, and the message is the fixed prefix
        // followed by the server's error text.
        waitUntil(() -> text(refused, R.id.login_message).getText().toString().startsWith("Sign-in failed"));
        assertEquals("Sign-in failed: Invalid login credentials",
                text(login, R.id.login_message).getText().toString());
        // The button is enabled again for another try, no activity is started and no token is
        // stored.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(auth().getAccessToken());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheListLoads() {
        StandIn.signIn("alice@example.com", "alice-pass");
        String expired = auth().getAccessToken();
        // After this the stored token is stale, so the list has to refresh it and end up with a
        // different token.
        server.expireAccessTokens();

        PhoneWatchlistActivity list = loadedList(null);
        assertEquals("11 items in watchlist", text(list, R.id.item_count_text).getText().toString());
        assertNotEquals(expired, auth().getAccessToken());
    }

    @Test
    public void failedRefreshSignsOutToLogin() {
        StandIn.signIn("alice@example.com", "alice-pass");
        server.expireAccessTokens();
        // With the refresh token revoked too, the refresh fails, so the list finishes and sends
        // the user to login.
        server.revokeRefreshTokens();

        PhoneWatchlistActivity list = loadedList(null);
        assertTrue(list.isFinishing());
        assertLoginShown(list);
    }

    @Test
    public void logoutReturnsToLogin() {
        StandIn.signIn("alice@example.com", "alice-pass");
        PhoneWatchlistActivity list = loadedList(null);
        list.findViewById(R.id.logout_button).performClick();
        assertLoginShown(list);
    }

    private static void assertLoginShown(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK: login replaces the whole task, so back cannot return to
        // the list, and the stored token is already cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(auth().getAccessToken());
    }
}
