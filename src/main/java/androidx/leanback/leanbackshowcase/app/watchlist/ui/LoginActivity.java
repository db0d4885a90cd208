/*
 * Launch screen of the watchlist. With a stored access token it skips the form and goes straight
 * on. Otherwise it shows e-mail and password fields and passes them to SupabaseAuthManager.signIn.
 * On success it opens the watchlist screen for the device type and finishes itself.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import com.allwatchlists.www.R;

/** The launcher: signs in with e-mail and password, then opens the watchlist. */
public class LoginActivity extends FragmentActivity {

    private SupabaseAuthManager authManager;
    private EditText emailInput;
    private EditText passwordInput;
    private Button signInButton;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared auth manager, whose instance the other watchlist classes need for the
        // server address.
        authManager = SupabaseAuthManager.getInstance(this);
        // Only the presence of a stored token is checked; returning early skips the layout because
        // the activity finishes at once.
        if (authManager.getAccessToken() != null) {
            openWatchlist();
            return;
        }
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        signInButton = findViewById(R.id.login_button);
        messageText = findViewById(R.id.login_message);
        signInButton.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The e-mail is trimmed, but the password is used exactly as typed.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Both fields must be non-empty before any request is sent.
        if (email.isEmpty() || password.isEmpty()) {
            messageText.setText(R.string.login_empty_field);
            return;
        }
        // Disabled while the request runs so repeated presses cannot start parallel sign-ins; it
        // is re-enabled only on error, because success leaves the screen.
        signInButton.setEnabled(false);
        messageText.setText(R.string.login_signing_in);
        authManager.signIn(email, password, new SupabaseAuthManager.AuthCallback() {
            @Override
            public void onSuccess(String newToken) {
                openWatchlist();
            }

            @Override
            public void onError(String errorMsg) {
                // Callbacks arrive on the main thread, so views can be changed directly.
                signInButton.setEnabled(true);
                messageText.setText(getString(R.string.login_failed, errorMsg));
            }
        });
    }

    private void openWatchlist() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV, so the phone screen opens.
        boolean television = uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        startActivity(new Intent(this, television ? WatchlistActivity.class : PhoneWatchlistActivity.class));
        // Finishing removes the sign-in screen, so Back from the watchlist does not return to it.
        finish();
    }
}
