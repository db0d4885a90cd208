/*
 * Static checks on link strings, each parsed with android.net.Uri after trimming.
 * isPrimeVideoWebDetailUrl is the gate: canonicalPrimeVideoWebUrl and webUrlToAivDeepLink return
 * null for anything it rejects. isPrimeVideoAppDeepLink looks only at the scheme.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.prime;

import android.net.Uri;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises Prime Video links: web detail pages (primevideo.com/…/detail/…, amazon.…/gp/video/detail/…)
 * and the app's own {@code aiv://} deep links, and builds an app deep link from the title id (GTI)
 * that a web URL carries.
 */
public final class PrimeVideoWebUrls {

    /**
     * A fixed prefix followed by letters, digits and hyphens; the match stops at the first other
     * character, such as '/', '?' or '&'.
     */
    private static final Pattern GTI = Pattern.compile("amzn1\\.dv\\.gti\\.[0-9A-Za-z-]+");

    private PrimeVideoWebUrls() {
    }

    public static boolean isPrimeVideoWebDetailUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri u = Uri.parse(url.trim());
        String scheme = u.getScheme();
        String host = u.getHost();
        String path = u.getPath();
        if (scheme == null || host == null || path == null
                || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String p = path.toLowerCase(Locale.US);
        // Matches the bare domain and its subdomains but not "notprimevideo.com", because the
        // suffix check includes the dot.
        if (h.equals("primevideo.com") || h.endsWith(".primevideo.com")) {
            return p.contains("/detail/");
        }
        return (h.startsWith("amazon.") || h.startsWith("www.amazon.")) && p.contains("/gp/video/detail/");
    }

    /**
     * The https form of a Prime Video web detail URL on its lower-cased host ({@code www.} added for
     * primevideo.com), with path and query kept and any fragment dropped; null for any other URL.
     */
    public static String canonicalPrimeVideoWebUrl(String url) {
        if (!isPrimeVideoWebDetailUrl(url)) {
            return null;
        }
        Uri u = Uri.parse(url.trim());
        // getHost is not null here, because the check above required a host.
        String host = u.getHost().toLowerCase(Locale.US);
        if (host.equals("primevideo.com")) {
            host = "www.primevideo.com";
        }
        String query = u.getEncodedQuery();
        return "https://" + host + u.getEncodedPath() + (query != null ? "?" + query : "");
    }

    public static boolean isPrimeVideoAppDeepLink(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme != null && scheme.equalsIgnoreCase("aiv");
    }

    /** {@code aiv://aiv/detail?gti=…} for the GTI in a Prime Video web URL, else null. */
    public static String webUrlToAivDeepLink(String webUrl) {
        if (!isPrimeVideoWebDetailUrl(webUrl)) {
            return null;
        }
        // The URL is percent-decoded first, so a GTI written with %2E for its dots is still found;
        // the first match wins.
        Matcher m = GTI.matcher(Uri.decode(webUrl));
        return m.find() ? "aiv://aiv/detail?gti=" + m.group() : null;
    }
}
