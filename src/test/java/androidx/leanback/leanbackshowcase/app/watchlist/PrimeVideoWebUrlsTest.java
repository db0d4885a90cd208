/*
 * Checks the static helpers that classify link strings and turn Prime Video web detail links into
 * aiv app deep links, with accepted and rejected inputs for each helper in one test. The
 * expectations spell out the rules: only primevideo.com detail paths and amazon.com gp/video
 * detail paths count as web detail pages, and the canonical form is https on the www host with the
 * fragment dropped. The GTI can come either from the path or from a percent-encoded gti query
 * parameter.
 */
package androidx.leanback.leanbackshowcase.app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.leanback.leanbackshowcase.app.watchlist.prime.PrimeVideoWebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimeVideoWebUrlsTest {

    /**
     * The one GTI is built into path, query and deep-link forms, so every expectation can be
     * written by string concatenation.
     */
    private static final String GTI = "amzn1.dv.gti.0a1b2c3d-4e5f-6789-abcd-ef0123456789";

    @Test
    public void webDetailPagesAreToldFromOtherLinksAndCarryTheirGti() {
        assertTrue(PrimeVideoWebUrls.isPrimeVideoWebDetailUrl("https://www.primevideo.com/detail/" + GTI + "/"));
        assertTrue(PrimeVideoWebUrls.isPrimeVideoWebDetailUrl("http://www.amazon.com/gp/video/detail/B0ABCDEF12"));
        assertFalse(PrimeVideoWebUrls.isPrimeVideoWebDetailUrl("https://www.primevideo.com/storefront"));
        // The host decides the result: a Prime Video host and path that appear only inside the
        // path of another host are rejected.
        assertFalse(PrimeVideoWebUrls.isPrimeVideoWebDetailUrl("https://evil.example/www.primevideo.com/detail/x"));
        assertFalse(PrimeVideoWebUrls.isPrimeVideoWebDetailUrl("aiv://aiv/detail?gti=" + GTI));

        // The expected canonical form upgrades http to https, lowercases the host and adds www,
        // keeps the query, and drops the "#top" fragment.
        assertEquals("https://www.primevideo.com/detail/0ABC/?gti=" + GTI,
                PrimeVideoWebUrls.canonicalPrimeVideoWebUrl("http://PrimeVideo.com/detail/0ABC/?gti=" + GTI + "#top"));
        assertNull(PrimeVideoWebUrls.canonicalPrimeVideoWebUrl("https://www.netflix.com/watch/80100172"));

        // The aiv scheme is matched regardless of case, while a web URL that carries the same GTI
        // is not a deep link.
        assertTrue(PrimeVideoWebUrls.isPrimeVideoAppDeepLink("AIV://aiv/detail?gti=" + GTI));
        assertFalse(PrimeVideoWebUrls.isPrimeVideoAppDeepLink("https://www.primevideo.com/detail/" + GTI));

        assertEquals("aiv://aiv/detail?gti=" + GTI,
                PrimeVideoWebUrls.webUrlToAivDeepLink("https://www.primevideo.com/detail/" + GTI + "/ref=atv"));
        // Here the dots in the query value are sent as %2E, so the GTI has to be decoded before it
        // goes into the deep link.
        assertEquals("aiv://aiv/detail?gti=" + GTI,
                PrimeVideoWebUrls.webUrlToAivDeepLink("https://www.primevideo.com/detail/0ABC/?gti=" + GTI.replace(".", "%2E")));
        // A detail path with no GTI segment and no gti query yields null, and so does a gti query
        // on a host that is not Prime Video.
        assertNull(PrimeVideoWebUrls.webUrlToAivDeepLink("https://www.primevideo.com/detail/0ABCDEFGH/"));
        assertNull(PrimeVideoWebUrls.webUrlToAivDeepLink("https://example.com/?gti=" + GTI));
    }
}
