/*
 * Shows a full-screen detail page for the WatchlistItem passed in the serializable "item" extra,
 * then sets up a branded button that opens the item's link. The link is first normalized, and the
 * resulting target is kept in mOpenLinkTarget. For Prime Video web detail URLs, the button stays
 * disabled while PrimeVideoAppDeepLinkFetcher resolves an app deep link; on error it falls back to
 * PrimeVideoWebUrls.webUrlToAivDeepLink. A click passes the target to openContentLink. That method
 * launches a package- or component-targeted intent for Netflix watch ids, Prime app deep links and
 * tv.apple.com URLs. Each targeted launch falls back to an untargeted ACTION_VIEW, then to a
 * toast.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.leanback.leanbackshowcase.app.watchlist.prime.PrimeVideoAppDeepLinkFetcher;
import androidx.leanback.leanbackshowcase.app.watchlist.prime.PrimeVideoWebUrls;

import com.allwatchlists.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

/**
 * Full-screen detail for a watchlist item with platform-branded deep-link action.
 *
 * Intent extras:
 *  - "item"                   (WatchlistItem)
 */
public class WatchlistDetailActivity extends FragmentActivity {

    private static final String NETFLIX_TV_PACKAGE = "com.netflix.ninja";
    private static final String NETFLIX_TV_MAIN_ACTIVITY = "com.netflix.ninja.MainActivity";
    private static final String NETFLIX_TV_SOURCE_EXTRA_KEY = "source";
    private static final String NETFLIX_TV_SOURCE_EXTRA_VALUE = "30";
    private static final String APPLE_TV_SONY_PACKAGE = "com.apple.atve.sony.appletv";
    /**
     * With NEW_TASK plus CLEAR_TASK, the launched activity starts in a fresh task;
     * EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
     */
    private static final int NETFLIX_TV_VIEW_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * The URL a button click opens. While it is null, clicks do nothing. It is set right away for
     * ordinary links, or later by the fetch callbacks for Prime Video web URLs.
     */
    private String mOpenLinkTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlist_detail);

        WatchlistItem item = (WatchlistItem) getIntent().getSerializableExtra("item");

        // Without an item there is nothing to show, so the activity closes before touching any
        // views.
        if (item == null) {
            finish();
            return;
        }

        ImageView backdrop = findViewById(R.id.detail_backdrop);
        ImageView poster = findViewById(R.id.detail_poster);
        TextView title = findViewById(R.id.detail_title);
        TextView year = findViewById(R.id.detail_year);
        TextView rating = findViewById(R.id.detail_rating);
        TextView type = findViewById(R.id.detail_type);
        TextView description = findViewById(R.id.detail_description);
        TextView genre = findViewById(R.id.detail_genre);
        TextView platform = findViewById(R.id.detail_platform);

        title.setText(item.getDisplayTitle());

        String yearVal = item.getDisplayYear();
        // Each optional field is set only when present; otherwise the view keeps whatever text the
        // layout gives it.
        if (yearVal != null && !yearVal.isEmpty()) year.setText(yearVal);

        double ratingVal = item.getDisplayRating();
        // A rating of 0 or below counts as absent. The format uses the default locale, so 8.46
        // becomes "8.5", or "8,5" in locales with a comma separator.
        if (ratingVal > 0) rating.setText(String.format("%.1f", ratingVal));

        String typeVal = item.getDisplayType();
        if (typeVal != null && !typeVal.isEmpty()) type.setText(typeVal.toUpperCase());

        String desc = item.getDisplayDescription();
        if (desc != null && !desc.isEmpty()) description.setText(desc);

        if (item.getGenre() != null && !item.getGenre().isEmpty()) {
            genre.setText(item.getGenre());
        }

        String itemPlatform = item.getPlatform();
        // Platform row is hidden; the platform is shown on the action button only.
        platform.setVisibility(View.GONE);

        Button openButton = findViewById(R.id.detail_open_app);
        // Branding runs even when there is no link. For Prime Video web URLs, the branded label is
        // later replaced by the resolving text and then by the generic open-link string.
        applyPlatformBranding(openButton, itemPlatform);
        final String link = normalizeLinkUrl(item.getUrl());
        // When the normalized link is null, visibility is not changed here and stays as the layout
        // sets it.
        if (link != null) {
            openButton.setVisibility(View.VISIBLE);
            openButton.setOnClickListener(v -> {
                // The target can be null while a Prime Video lookup is pending or after it failed
                // with no fallback.
                if (mOpenLinkTarget == null) {
                    return;
                }
                openContentLink(mOpenLinkTarget);
            });
            if (PrimeVideoWebUrls.isPrimeVideoWebDetailUrl(link)) {
                openButton.setEnabled(false);
                openButton.setText(R.string.watchlist_detail_resolving_link);
                new PrimeVideoAppDeepLinkFetcher().fetchAppDeepLinkAsync(link,
                        new PrimeVideoAppDeepLinkFetcher.FetchCallback() {
                            @Override
                            public void onSuccess(String appPrimeVideoDeepLink) {
                                // Callbacks that arrive after the activity started finishing are
                                // dropped, so the button is not updated on a closing screen.
                                if (isFinishing()) {
                                    return;
                                }
                                mOpenLinkTarget = appPrimeVideoDeepLink;
                                openButton.setEnabled(true);
                                openButton.setText(R.string.watchlist_detail_open_link);
                            }

                            @Override
                            public void onError(String userMessage) {
                                if (isFinishing()) {
                                    return;
                                }
                                // This is a local conversion of the same web URL. When it
                                // succeeds, the button still opens, and the toast includes the
                                // fetch error message.
                                String gtiFallback = PrimeVideoWebUrls.webUrlToAivDeepLink(link);
                                if (gtiFallback != null) {
                                    mOpenLinkTarget = gtiFallback;
                                    openButton.setEnabled(true);
                                    openButton.setText(R.string.watchlist_detail_open_link);
                                    Toast.makeText(WatchlistDetailActivity.this,
                                            getString(R.string.watchlist_detail_prime_gti_fallback, userMessage),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    // With neither a fetched nor a converted deep link, the button
                                    // stays disabled and only the error message is shown.
                                    mOpenLinkTarget = null;
                                    openButton.setEnabled(false);
                                    openButton.setText(R.string.watchlist_detail_open_link);
                                    Toast.makeText(WatchlistDetailActivity.this, userMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } else {
                mOpenLinkTarget = link;
            }
        }

        String backdropUrl = item.getBackdropUrl();
        // Only null is checked, so an empty URL is still handed to Glide.
        if (backdropUrl != null) {
            Glide.with(this).load(backdropUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(backdrop);
        }

        String posterUrl = item.getPosterUrl();
        if (posterUrl != null) {
            Glide.with(this).load(posterUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(poster);
        }
    }

    /**
     * Sets button label and background from {@code platformKey}. When the key is missing or
     * blank, the label is {@code "Open in App"}.
     */
    private static void applyPlatformBranding(Button openButton, String platformKey) {
        String display = null;
        int bg = R.drawable.btn_platform_default;
        // A blank key returns early with the default background, so setTextColor below is never
        // applied and the text keeps the layout's color.
        if (platformKey == null || platformKey.trim().isEmpty()) {
            display = "Open in App";
            openButton.setText(display);
            openButton.setBackgroundResource(bg);
            return;
        } else {
            // Matching is by substring on the trimmed, lower-cased key, and the first branch that
            // matches wins. For example, "amazon_prime" hits the prime branch, and "sonyliv"
            // reaches the sony branch.
            String k = platformKey.trim().toLowerCase(Locale.US);
            if (k.contains("netflix")) {
                display = "Open in Netflix";
                bg = R.drawable.btn_netflix;
            } else if (k.contains("prime") || k.contains("amazon")) {
                display = "Open in Prime Video";
                bg = R.drawable.btn_prime_video;
            } else if (k.contains("apple")) {
                display = "Open in Apple TV";
                bg = R.drawable.btn_apple_tv;
            } else if (k.contains("hotstar")) {
                display = "Open in Hotstar";
                bg = R.drawable.btn_hotstar;
            } else if (k.contains("zee5")) {
                display = "Open in ZEE5";
                bg = R.drawable.btn_zee5;
            } else if (k.contains("sonyliv") || k.contains("sony")) {
                display = "Open in SonyLIV";
                bg = R.drawable.btn_sonyliv;
            } else if (k.contains("hbo") || "max".equals(k)) {
                display = "Open in Max";
            } else if (k.contains("hulu")) {
                display = "Open in Hulu";
            } else {
                // Unknown keys are title-cased from the untrimmed original. For example,
                // "my-channel_app" becomes "my channel app", then "My Channel App", giving "Open
                // in My Channel App".
                String pretty = platformKey.replace('-', ' ').replace('_', ' ');
                StringBuilder cap = new StringBuilder();
                boolean start = true;
                for (int i = 0; i < pretty.length(); i++) {
                    char c = pretty.charAt(i);
                    if (Character.isWhitespace(c)) {
                        cap.append(c);
                        start = true;
                    } else if (start) {
                        cap.append(Character.toUpperCase(c));
                        start = false;
                    } else {
                        cap.append(c);
                    }
                }
                display = "Open in " + cap;
            }
        }
        openButton.setText(display);
        openButton.setBackgroundResource(bg);
        openButton.setTextColor(Color.WHITE);
    }

    /**
     * Normalizes an item {@code url}: keeps deep-link targets (e.g. {@code aiv://}) as they are, converts
     * Netflix links ({@code nflx://title/…} or web watch URLs) to {@code http://www.netflix.com/watch/…},
     * and adds {@code https://} when no scheme is given. Surrounding whitespace is stripped.
     */
    private static String normalizeLinkUrl(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.isEmpty()) return null;
        if (s.regionMatches(true, 0, "aiv://", 0, 6)) {
            return s;
        }
        if (PrimeVideoWebUrls.isPrimeVideoAppDeepLink(s)) {
            return s;
        }
        if (s.regionMatches(true, 0, "nflx://", 0, 7)) {
            String http = canonicalNetflixWatchHttpUrl(s);
            return http != null ? http : s;
        }
        String withScheme = s.contains("://") ? s : "https://" + s;
        // The Prime Video canonical form is tried before the Netflix one, so a URL both helpers
        // accept takes the Prime Video form.
        String primeWeb = PrimeVideoWebUrls.canonicalPrimeVideoWebUrl(withScheme);
        if (primeWeb != null) {
            return primeWeb;
        }
        String netflixWeb = canonicalNetflixWatchHttpUrl(withScheme);
        if (netflixWeb != null) {
            return netflixWeb;
        }
        return withScheme;
    }

    /**
     * Accepts {@code http(s)://(www.)netflix.com/watch/&lt;id&gt;} or {@code nflx://title/&lt;id&gt;} and returns
     * canonical {@code http://www.netflix.com/watch/&lt;id&gt;}, or {@code null}.
     */
    private static String canonicalNetflixWatchHttpUrl(String raw) {
        // Always rebuilds on http and www, whatever scheme or host the input used.
        String id = extractNetflixNumericWatchId(raw);
        if (id == null) {
            return null;
        }
        return "http://www.netflix.com/watch/" + id;
    }

    /**
     * Pulls the numeric id from a Netflix watch link ({@code nflx://title/&lt;id&gt;} or {@code http(s)://…/watch/&lt;id&gt;}).
     */
    private static String extractNetflixNumericWatchId(String url) {
        if (url == null) {
            return null;
        }
        Uri u = Uri.parse(url.trim());
        String scheme = u.getScheme();
        if (scheme != null && scheme.equalsIgnoreCase("nflx")) {
            if (!"title".equalsIgnoreCase(u.getHost())) {
                return null;
            }
            String path = u.getPath();
            if (path == null || path.length() <= 1) {
                return null;
            }
            String id = path.substring(1);
            int slash = id.indexOf('/');
            if (slash >= 0) {
                id = id.substring(0, slash);
            }
            // Character::isDigit accepts any Unicode digit, not only ASCII 0 to 9.
            if (id.isEmpty() || !id.chars().allMatch(Character::isDigit)) {
                return null;
            }
            return id;
        }
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            String host = u.getHost();
            if (host == null) {
                return null;
            }
            String h = host.toLowerCase(Locale.US);
            // Only these two hosts match exactly; other subdomains of netflix.com are rejected.
            if (!h.equals("netflix.com") && !h.equals("www.netflix.com")) {
                return null;
            }
            String path = u.getPath();
            if (path == null) {
                return null;
            }
            int idx = path.toLowerCase(Locale.US).indexOf("/watch/");
            if (idx < 0) {
                return null;
            }
            idx += "/watch/".length();
            String tail = path.substring(idx);
            if (tail.endsWith("/")) {
                tail = tail.substring(0, tail.length() - 1);
            }
            int slash = tail.indexOf('/');
            if (slash >= 0) {
                tail = tail.substring(0, slash);
            }
            if (tail.isEmpty() || !tail.chars().allMatch(Character::isDigit)) {
                return null;
            }
            return tail;
        }
        return null;
    }

    private void openContentLink(String targetUrl) {
        // Order matters. Netflix watch ids are tested first, then Prime Video app deep links, then
        // tv.apple.com hosts. Only anything left goes to a plain VIEW intent.
        String netflixNumericWatchId = extractNetflixNumericWatchId(targetUrl);
        if (netflixNumericWatchId != null) {
            openNetflixTvContent(netflixNumericWatchId);
            return;
        }
        if (PrimeVideoWebUrls.isPrimeVideoAppDeepLink(targetUrl)) {
            openPrimeVideoLivingRoom(Uri.parse(targetUrl));
            return;
        }
        Uri uri = Uri.parse(targetUrl);
        if (isAppleTvWebHost(uri.getHost())) {
            openAppleTvContent(uri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.watchlist_detail_no_handler_for_link, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isAppleTvWebHost(String host) {
        if (host == null) {
            return false;
        }
        // Only the exact host matches, in any letter case; other apple.com hosts fall through to
        // the generic VIEW path.
        return host.equalsIgnoreCase("tv.apple.com");
    }

    /**
     * Launches Apple TV for {@code https://tv.apple.com/…} URLs: explicit {@link Intent#setPackage} first,
     * then (if that fails) a normal {@link Intent#ACTION_VIEW} for disambiguation / other handlers.
     */
    private void openAppleTvContent(Uri uri) {
        Intent primary = new Intent(Intent.ACTION_VIEW, uri);
        primary.setPackage(APPLE_TV_SONY_PACKAGE);
        try {
            startActivity(primary);
            return;
        } catch (ActivityNotFoundException first) {
            // Try another VIEW handler (same data URI, no package pin).
        }
        Intent fallback = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(fallback);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.watchlist_detail_no_handler_for_link, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a Prime Video app deep link in the Living Room app first, then falls back to any VIEW handler.
     */
    private void openPrimeVideoLivingRoom(Uri deepLink) {
        Intent primary = new Intent(Intent.ACTION_VIEW, deepLink);
        // Pinning the package sends the deep link to this app only. If it is not installed,
        // ActivityNotFoundException leads to the untargeted fallback below.
        primary.setPackage("com.amazon.amazonvideo.livingroom");
        try {
            startActivity(primary);
            return;
        } catch (ActivityNotFoundException first) {
            // Try another VIEW handler for the deep link.
        }
        Intent fallback = new Intent(Intent.ACTION_VIEW, deepLink);
        try {
            startActivity(fallback);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.watchlist_detail_no_handler_for_link, Toast.LENGTH_SHORT).show();
        }
    }

    /** Flow for contentId via {@code http://www.netflix.com/watch/{id}}. */
    private void openNetflixTvContent(String contentId) {
        // The URL is rebuilt from the id, so the launch always uses the http form, even if the
        // item link was https or nflx.
        String netflixWebUrl = "http://www.netflix.com/watch/" + contentId;
        Uri uri = Uri.parse(netflixWebUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // An explicit component plus the source extra and task flags targets one activity. Any
        // failure other than ActivityNotFoundException is not caught here.
        intent.setComponent(new ComponentName(NETFLIX_TV_PACKAGE, NETFLIX_TV_MAIN_ACTIVITY));
        intent.putExtra(NETFLIX_TV_SOURCE_EXTRA_KEY, NETFLIX_TV_SOURCE_EXTRA_VALUE);
        intent.setFlags(NETFLIX_TV_VIEW_FLAGS);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException first) {
            // Fall back to a normal VIEW so another app can open the URL.
            Intent fallback = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(fallback);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.watchlist_detail_no_handler_for_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and simply finishes this activity, skipping the framework's default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
