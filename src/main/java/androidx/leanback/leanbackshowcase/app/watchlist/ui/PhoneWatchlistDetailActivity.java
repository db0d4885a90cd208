/*
 * Shows the details of one watchlist item passed in through the launching intent, and offers a
 * button that opens the item's link in an outside app. onCreate binds each text field and hides
 * any view whose value is missing. getPlatformBranding turns the item's platform string into the
 * button's label, background and text colour. The button's click handler calls openContentLink,
 * which pins the view intent to a known app package when the link's host matches one, and falls
 * back to an unpinned intent if that app is not installed.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;

import com.allwatchlists.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

public class PhoneWatchlistDetailActivity extends FragmentActivity {
    /**
     * Package names that openContentLink uses to send a link straight to a specific installed app,
     * chosen by the URL host.
     */
    private static final String NETFLIX_PHONE_PACKAGE = "com.netflix.mediaclient";
    private static final String PRIME_VIDEO_PHONE_PACKAGE = "com.amazon.avod";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_watchlist_detail);

        // The item arrives as a Serializable extra under the key "item". If it is missing, the
        // activity finishes before any view is bound, so all later code can assume item is
        // non-null.
        WatchlistItem item = (WatchlistItem) getIntent().getSerializableExtra("item");
        if (item == null) {
            finish();
            return;
        }

        findViewById(R.id.detail_back_button).setOnClickListener(v -> finish());

        ImageView backdropView = findViewById(R.id.detail_backdrop);
        ImageView posterView = findViewById(R.id.detail_poster);
        TextView titleView = findViewById(R.id.detail_title);
        TextView yearView = findViewById(R.id.detail_year);
        TextView ratingView = findViewById(R.id.detail_rating);
        TextView typeView = findViewById(R.id.detail_type);
        TextView descriptionView = findViewById(R.id.detail_description);
        TextView genreView = findViewById(R.id.detail_genre);
        TextView platformView = findViewById(R.id.detail_platform);

        // Set text fields — only if data exists
        titleView.setText(item.getDisplayTitle());

        // Each optional field below sets its text only when a value exists, and otherwise sets the
        // view to GONE so the layout collapses rather than leaving a blank gap.
        String year = item.getDisplayYear();
        if (year != null && !year.isEmpty()) {
            yearView.setText(year);
        } else {
            yearView.setVisibility(View.GONE);
        }

        // A rating of zero or less counts as absent. Locale.US keeps a period as the decimal
        // separator on every device, so 8 is shown as "8.0".
        double rating = item.getDisplayRating();
        if (rating > 0) {
            ratingView.setText(String.format(Locale.US, "%.1f", rating));
        } else {
            ratingView.setVisibility(View.GONE);
        }

        String type = item.getDisplayType();
        if (type != null && !type.isEmpty()) {
            typeView.setText(type.toUpperCase(Locale.US));
        } else {
            typeView.setVisibility(View.GONE);
        }

        String description = item.getDisplayDescription();
        if (description != null && !description.isEmpty()) {
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        if (item.getGenre() != null && !item.getGenre().isEmpty()) {
            genreView.setText(item.getGenre());
        } else {
            genreView.setVisibility(View.GONE);
        }

        // The platform text view is always hidden. The platform name appears only in the open
        // button's label, and only when a URL exists.
        platformView.setVisibility(View.GONE);

        Button openButton = findViewById(R.id.detail_open_app);
        String url = item.getUrl();
        // The button is configured only for a URL that is not blank. The trimmed URL is captured
        // for the click handler.
        if (url != null && !url.trim().isEmpty()) {
            openButton.setVisibility(View.VISIBLE);
            PlatformBranding branding = getPlatformBranding(item.getPlatform());
            openButton.setText("Open in " + branding.displayName);
            openButton.setBackgroundResource(branding.buttonDrawable);
            openButton.setTextColor(branding.textColor);
            openButton.setOnClickListener(v -> openContentLink(url.trim()));
        }

        // Load backdrop if available
        String backdropUrl = item.getBackdropUrl();
        // Only a null URL skips the Glide load. In that case the view keeps whatever image the
        // layout gives it.
        if (backdropUrl != null) {
            Glide.with(this)
                .load(backdropUrl)
                .apply(new RequestOptions().centerCrop())
                .into(backdropView);
        }

        // Load poster if available
        String posterUrl = item.getPosterUrl();
        if (posterUrl != null) {
            Glide.with(this)
                .load(posterUrl)
                .apply(new RequestOptions().centerCrop())
                .into(posterView);
        }
    }

    /**
     * Lowercases the trimmed name and checks substrings in a fixed order, so the first match wins.
     * For example, "amazon prime" hits the Prime branch before any later check runs. "max" matches
     * only as the whole key, while any name containing "hbo" also maps to that branding.
     */
    private static PlatformBranding getPlatformBranding(String platform) {
        if (platform == null || platform.trim().isEmpty()) {
            return new PlatformBranding("App", R.drawable.btn_platform_default, Color.WHITE);
        }
        String key = platform.trim().toLowerCase(Locale.US);
        if (key.contains("netflix")) {
            return new PlatformBranding("Netflix", R.drawable.btn_netflix, Color.WHITE);
        }
        if (key.contains("prime") || key.contains("amazon")) {
            return new PlatformBranding("Prime Video", R.drawable.btn_prime_video, Color.WHITE);
        }
        if (key.contains("apple")) {
            return new PlatformBranding("Apple TV", R.drawable.btn_apple_tv, Color.WHITE);
        }
        if (key.contains("hotstar")) {
            return new PlatformBranding("Hotstar", R.drawable.btn_hotstar, Color.WHITE);
        }
        if (key.contains("zee5")) {
            return new PlatformBranding("ZEE5", R.drawable.btn_zee5, Color.WHITE);
        }
        if (key.contains("sonyliv") || key.contains("sony")) {
            return new PlatformBranding("SonyLIV", R.drawable.btn_sonyliv, Color.WHITE);
        }
        if (key.contains("hbo") || "max".equals(key)) {
            return new PlatformBranding("Max", R.drawable.btn_platform_default, Color.WHITE);
        }
        if (key.contains("hulu")) {
            return new PlatformBranding("Hulu", R.drawable.btn_platform_default, Color.WHITE);
        }

        // For unknown platforms, this title-cases the original untrimmed string rather than the
        // lowercased key, so later letters keep their casing. For example, "crunchy-roll_plus"
        // becomes "Crunchy Roll Plus".
        String normalized = platform.replace('-', ' ').replace('_', ' ');
        StringBuilder builder = new StringBuilder();
        boolean capitalize = true;
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            if (Character.isWhitespace(ch)) {
                builder.append(ch);
                capitalize = true;
            } else if (capitalize) {
                builder.append(Character.toUpperCase(ch));
                capitalize = false;
            } else {
                builder.append(ch);
            }
        }
        return new PlatformBranding(builder.toString(), R.drawable.btn_platform_default, Color.WHITE);
    }

    /**
     * Immutable holder for the button label, a drawable resource id and a colour int. Every branch
     * above uses white text.
     */
    private static final class PlatformBranding {
        final String displayName;
        final int buttonDrawable;
        final int textColor;

        PlatformBranding(String displayName, int buttonDrawable, int textColor) {
            this.displayName = displayName;
            this.buttonDrawable = buttonDrawable;
            this.textColor = textColor;
        }
    }

    private void openContentLink(String rawUrl) {
        String normalizedUrl = rawUrl.contains("://") ? rawUrl : "https://" + rawUrl;
        Uri uri = Uri.parse(normalizedUrl);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);

        String host = uri.getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.US);
            if (host.contains("netflix.com")) {
                openIntent.setPackage(NETFLIX_PHONE_PACKAGE);
            } else if (host.contains("primevideo.com") || host.contains("amazon.com")) {
                openIntent.setPackage(PRIME_VIDEO_PHONE_PACKAGE);
            }
        }

        // If the pinned package is not installed, startActivity throws ActivityNotFoundException.
        // The retry uses the same URI without a package, so any app that can view it, such as a
        // browser, can handle it. A toast is shown only when nothing can handle the link.
        try {
            startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(fallbackIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, R.string.watchlist_detail_no_handler_for_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
