/*
 * Drives the television WatchlistDetailActivity through its open-in-app button for each platform.
 * Each test registers fake handlers with StandIn.addViewHandler, builds the activity around an
 * item deserialized from JSON, clicks the button, and reads the intent Robolectric recorded as
 * started. The Prime web-link tests also start the server: the activity fetches the page to
 * resolve the GTI and keeps the button disabled until that finishes. tearDown stops the server
 * only when a test has started one.
 */
package androidx.leanback.leanbackshowcase.app.watchlist;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static androidx.leanback.leanbackshowcase.app.watchlist.StandIn.addViewHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.leanback.leanbackshowcase.app.watchlist.ui.WatchlistDetailActivity;

import com.allwatchlists.www.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.WatchlistStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvWatchlistDetailTest {

    private Application app;
    private ShadowPackageManager pm;
    /**
     * Stays null unless a test calls startStandIn, which is why tearDown checks it.
     */
    private WatchlistStandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With activity checking on, startActivity throws when no installed activity matches the
        // intent, so an unhandled link reaches the activity's failure path instead of being
        // recorded as started.
        shadowOf(app).checkActivities(true);
        pm = shadowOf(app.getPackageManager());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void netflixItemStartsTheTvAppWithSourceElseAPlainView() throws Exception {
        // The handler accepts http links on any host; the first click is expected to target this
        // component explicitly.
        ComponentName netflix = addViewHandler("com.netflix.ninja", ".MainActivity", "http", null);
        // The stored link uses the nflx scheme, and the intent below carries the http watch URL
        // for the same title id 80100172.
        Button open = openButton(item("netflix", "nflx://title/80100172"));
        assertEquals("Open in Netflix", open.getText().toString());

        open.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(netflix, started.getComponent());
        // The "source" extra, with the value "30", appears only on the explicit intent to the
        // installed app.
        assertEquals("30", started.getStringExtra("source"));
        assertEquals("http://www.netflix.com/watch/80100172", started.getDataString());

        // Once that app is removed, the same click falls back to a plain implicit VIEW with no
        // component and no extras, which the browser handler resolves.
        pm.removeActivity(netflix);
        addViewHandler("org.browser", ".Browser", "http", null);
        open.performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertNull(started.getComponent());
        assertNull(started.getExtras());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.netflix.com/watch/80100172", started.getDataString());
    }

    @Test
    public void appleTvLinkOpensInTheAppleTvApp() throws Exception {
        addViewHandler("com.apple.atve.sony.appletv", ".Main", "https", null);
        // The stored URL has no scheme; the expected intent adds https and is pinned to the app's
        // package.
        Button open = openButton(item("apple-tv", "tv.apple.com/us/movie/umc.cmc.1"));
        assertEquals("Open in Apple TV", open.getText().toString());
        open.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.apple.atve.sony.appletv", started.getPackage());
        assertEquals("https://tv.apple.com/us/movie/umc.cmc.1", started.getDataString());
    }

    @Test
    public void aivLinkOpensInThePrimeVideoApp() throws Exception {
        addViewHandler("com.amazon.amazonvideo.livingroom", ".Main", "aiv", null);
        // The stored link has spaces on both sides, and the started intent carries it trimmed.
        Button open = openButton(item("prime-video", " aiv://aiv/detail?gti=amzn1.dv.gti.1 "));
        open.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.amazon.amazonvideo.livingroom", started.getPackage());
        assertEquals("aiv://aiv/detail?gti=amzn1.dv.gti.1", started.getDataString());
    }

    @Test
    public void linkNothingHandlesShowsAToast() {
        // No handler is registered, so with activity checking on the start fails: nothing is
        // recorded and the no-handler toast is shown.
        Button open = openButton(item("mubi", "https://example.org/film/1"));
        assertEquals("Open in Mubi", open.getText().toString());
        open.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.watchlist_detail_no_handler_for_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void primeWebLinkIsResolvedThroughItsPage() throws Exception {
        startStandIn();
        addViewHandler("com.amazon.amazonvideo.livingroom", ".Main", "aiv", null);
        // This web detail path carries no GTI, so the button starts disabled and shows the
        // resolving text until the page fetched from the server has been read.
        Button open = openButton(item("prime-video", "www.primevideo.com/detail/0XYZ123/"));
        assertFalse(open.isEnabled());
        assertEquals(app.getString(R.string.watchlist_detail_resolving_link), open.getText().toString());

        waitUntil(open::isEnabled);
        assertEquals(app.getString(R.string.watchlist_detail_open_link), open.getText().toString());
        open.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.amazon.amazonvideo.livingroom", started.getPackage());
        // The GTI and the action=detail parameter are not in the stored URL; they come from the
        // page the server returns for 0XYZ123.
        assertEquals("aiv://aiv/detail?gti=amzn1.dv.gti.5c8e0d2b-6a4f-4e19-b7c3-2d9f1a0e8b65&action=detail",
                started.getDataString());
    }

    @Test
    public void failedFetchFallsBackToTheUrlsGtiElseLeavesTheButtonDisabled() throws Exception {
        startStandIn();
        addViewHandler("com.amazon.amazonvideo.livingroom", ".Main", "aiv", null);
        String gti = "amzn1.dv.gti.11111111-2222-3333-4444-555555555555";
        // The server has no page for 0NOPAGE, so the fetch fails; the gti query parameter is used
        // as the fallback, and the toast wraps the fetch error.
        Button open = openButton(item("prime-video", "https://www.primevideo.com/detail/0NOPAGE/?gti=" + gti));
        waitUntil(open::isEnabled);
        assertEquals(app.getString(R.string.watchlist_detail_prime_gti_fallback, "Could not load the Prime Video page"),
                ShadowToast.getTextOfLatestToast());
        open.performClick();
        assertEquals("aiv://aiv/detail?gti=" + gti, shadowOf(app).getNextStartedActivity().getDataString());

        // With no gti parameter there is nothing to fall back to: only the error toast appears,
        // the button stays disabled and clicking it starts nothing.
        Button noGti = openButton(item("prime-video", "https://www.primevideo.com/detail/0NOPAGE/"));
        // The wait is on the toast, because the button never becomes enabled and so cannot be
        // waited on.
        waitUntil(() -> "Could not load the Prime Video page".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(noGti.isEnabled());
        noGti.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void startStandIn() throws Exception {
        server = StandIn.start();
    }

    /**
     * Gson fills a WatchlistItem from a JSON object holding only title, platform and url, so every
     * other field is left as Gson leaves absent ones.
     */
    static WatchlistItem item(String platform, String url) {
        JsonObject json = new JsonObject();
        json.addProperty("title", "A title");
        json.addProperty("platform", platform);
        json.addProperty("url", url);
        return new Gson().fromJson(json, WatchlistItem.class);
    }

    static Button openButton(WatchlistItem item) {
        // The item is passed under the "item" extra; the TV list uses the same key when it opens
        // this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchlistDetailActivity.class)
                .putExtra("item", item);
        WatchlistDetailActivity activity =
                Robolectric.buildActivity(WatchlistDetailActivity.class, intent).create().get();
        return activity.findViewById(R.id.detail_open_app);
    }
}
