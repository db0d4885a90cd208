/*
 * Drives the phone watchlist screens against the server: PhoneWatchlistActivity's card grid,
 * counters and empty and error states; PhoneFilterSheetActivity for sorting and filtering; and
 * PhoneWatchlistDetailActivity's open-in-app button. openList signs in and keeps the
 * ActivityController. useSheet uses it to pause the list, run the sheet from the intent the list
 * started, then resume the list. The detail tests fetch items through WatchlistApiService and
 * start the detail screen with one item, without going through the list.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static androidx.leanback.leanbackshowcase.app.watchlist.StandIn.addViewHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.watchlist.StandIn;
import androidx.leanback.leanbackshowcase.app.watchlist.api.WatchlistApiService;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.WatchlistStandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneWatchlistTest {
    private WatchlistStandInServer server;
    /**
     * Kept so useSheet can pause and resume the list around the sheet, as switching to another
     * activity would.
     */
    private ActivityController<PhoneWatchlistActivity> controller;
    private PhoneWatchlistActivity list;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openList(String email, String password) {
        StandIn.signIn(email, password);
        controller = Robolectric.buildActivity(PhoneWatchlistActivity.class).setup();
        list = controller.get();
        // The progress view hides on success, on an empty list and on error alike, so every test
        // can wait on it.
        waitUntil(() -> list.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return list.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View card(int position) {
        RecyclerView grid = list.findViewById(R.id.watchlist_grid);
        // findViewHolderForAdapterPosition returns no holder for positions that have not been laid
        // out, so only cards on screen can be read this way.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cardText(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Opens the sheet from its button, clicks the one option of each label, and comes back. */
    private void useSheet(int button, String... labels) {
        // The list is paused first, so the later resume runs the same lifecycle step a return from
        // the sheet would.
        controller.pause();
        list.findViewById(button).performClick();
        // The sheet is built from the intent the list recorded, so it receives whatever the list
        // put into it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        PhoneFilterSheetActivity sheet = Robolectric.buildActivity(PhoneFilterSheetActivity.class, intent)
                .setup().get();
        ViewGroup options = sheet.findViewById(R.id.filter_sheet_options);
        for (String label : labels) {
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < options.getChildCount(); i++) {
                View option = options.getChildAt(i);
                if (option instanceof CheckBox && label.contentEquals(((CheckBox) option).getText())) {
                    rows.add(option);
                }
            }
            // Exactly one checkbox must carry each label; a missing or repeated label fails with
            // the label as the message.
            assertEquals(label, 1, rows.size());
            rows.get(0).performClick();
        }
        // A click may already have finished the sheet; Done is pressed only when it has not.
        if (!sheet.isFinishing()) {
            sheet.findViewById(R.id.filter_sheet_done).performClick();
        }
        assertTrue(sheet.isFinishing());
        controller.resume();
        // Drains the main looper, so work queued while resuming finishes before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsCountAndCardsAndOpensDetail() {
        openList("alice@example.com", "alice-pass");
        assertEquals("11 items in watchlist", text(R.id.item_count_text));
        assertEquals("All items", text(R.id.status_filter_text));
        assertTrue(shown(R.id.watchlist_grid) && shown(R.id.bottom_bar));

        View first = card(0);
        assertEquals("Night Harbour", cardText(first, R.id.card_title));
        assertEquals("Movie", cardText(first, R.id.card_type_badge));
        assertEquals("8.4", cardText(first, R.id.card_rating_text));
        // A rating of 8.4 is expected to give the star the exact colour 0xFF34D399.
        assertEquals(0xFF34D399, ((TextView) first.findViewById(R.id.card_rating_star)).getCurrentTextColor());
        // Year, runtime and language are joined with " · "; a movie shows hours and minutes, while
        // the series card below shows minutes per episode.
        assertEquals("2019 · 2h 15m · English", cardText(first, R.id.card_meta));
        assertEquals("Netflix", cardText(first, R.id.card_platform_badge));
        assertEquals("Drama", cardText(first, R.id.card_genre1_badge));
        assertEquals("Crime", cardText(first, R.id.card_genre2_badge));
        assertEquals(View.VISIBLE, first.findViewById(R.id.card_poster).getVisibility());

        View second = card(1);
        // The second card shows its title in the fallback view in place of a poster.
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_poster_fallback_title).getVisibility());
        assertEquals("Glass Alley", cardText(second, R.id.card_poster_fallback_title));
        assertEquals("Series", cardText(second, R.id.card_type_badge));
        assertEquals("2021 · 55 min/ep · Korean", cardText(second, R.id.card_meta));

        second.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PhoneWatchlistDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Glass Alley", ((WatchlistItem) detail.getSerializableExtra("item")).getDisplayTitle());
    }

    @Test
    public void emptyWatchlistSaysSo() {
        openList("bob@example.com", "bob-pass");
        assertTrue(shown(R.id.empty_text));
        assertEquals("0 items in watchlist", text(R.id.item_count_text));
        // With zero items, the empty text replaces both the grid and the bottom bar.
        assertTrue(!shown(R.id.watchlist_grid) && !shown(R.id.bottom_bar));
    }

    @Test
    public void serverErrorThenRetryLoads() {
        // While the watchlist is down, list requests fail with status 503, and the error message
        // shows that code.
        server.setWatchlistDown(true);
        openList("alice@example.com", "alice-pass");
        assertTrue(shown(R.id.error_container));
        assertEquals("Could not load the watchlist (error 503)", text(R.id.error_message));

        server.setWatchlistDown(false);
        // Retry reloads in place, without recreating the activity.
        list.findViewById(R.id.retry_button).performClick();
        waitUntil(() -> shown(R.id.watchlist_grid));
        assertEquals("11 items in watchlist", text(R.id.item_count_text));
        assertTrue(!shown(R.id.error_container));
    }

    @Test
    public void sortByRating() {
        openList("alice@example.com", "alice-pass");
        useSheet(R.id.sort_button, "Rating");
        assertEquals("Lumen", cardText(card(0), R.id.card_title));
        assertEquals("Night Harbour", cardText(card(1), R.id.card_title));
        // "+1" counts the genres beyond the ones shown as badges.
        assertEquals("+1", cardText(card(0), R.id.card_genre_more));
        // The badge counts filters only, so a sort choice leaves it hidden.
        assertTrue("sorting is not a filter", !shown(R.id.filter_count_badge));
    }

    @Test
    public void filterByPlatformAndGenreThenOneThatHidesEverything() {
        openList("alice@example.com", "alice-pass");
        useSheet(R.id.filter_button, "Netflix", "Drama");
        // One platform and one genre make the badge read 2, and the count switches to "Showing
        // matches of total".
        assertEquals("2", text(R.id.filter_count_badge));
        assertEquals("Filters on", text(R.id.status_filter_text));
        assertEquals("Showing 1 of 11 items", text(R.id.item_count_text));
        assertEquals("Night Harbour", cardText(card(0), R.id.card_title));

        // Choices carry over between sheet openings: adding Japanese makes three active filters
        // that together match nothing, so the no-matches text replaces the grid.
        useSheet(R.id.filter_button, "Japanese");
        assertEquals("3", text(R.id.filter_count_badge));
        assertEquals("0 of 11 items match", text(R.id.item_count_text));
        assertTrue(shown(R.id.filter_no_matches_text) && !shown(R.id.watchlist_grid));
    }

    private PhoneWatchlistDetailActivity detailOf(String title) {
        StandIn.signIn("alice@example.com", "alice-pass");
        List<WatchlistItem> items = new ArrayList<>();
        // The items are loaded with the stored token; any callback other than success throws, so a
        // failed load surfaces as an error.
        new WatchlistApiService().getWatchlist(
                SupabaseAuthManager.getInstance(RuntimeEnvironment.getApplication()).getAccessToken(),
                new WatchlistApiService.WatchlistCallback() {
                    @Override
                    public void onSuccess(List<WatchlistItem> loaded) {
                        items.addAll(loaded);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        throw new AssertionError(errorMsg);
                    }

                    @Override
                    public void onUnauthorized() {
                        throw new AssertionError("401");
                    }
                });
        waitUntil(() -> !items.isEmpty());
        for (WatchlistItem item : items) {
            if (item.getDisplayTitle().equals(title)) {
                // The intent has no component; Robolectric's buildActivity targets the given
                // class.
                Intent intent = new Intent().putExtra("item", item);
                return Robolectric.buildActivity(PhoneWatchlistDetailActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError(title);
    }

    private static Intent openIn(Activity detail, String buttonText) {
        // With activity checking on, an intent nothing matches throws, and the detail screen's
        // fallback and toast paths run instead of recording the start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Button open = detail.findViewById(R.id.detail_open_app);
        assertEquals(buttonText, open.getText().toString());
        open.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void detailShowsFieldsAndOpensPinnedApps() {
        // Each app is registered only for https links on its own host, which is how its package
        // gets chosen.
        addViewHandler("com.netflix.mediaclient", ".Main", "https", "www.netflix.com");
        addViewHandler("com.amazon.avod", ".Main", "https", "www.primevideo.com");

        PhoneWatchlistDetailActivity netflix = detailOf("Glass Alley");
        assertEquals("Glass Alley", ((TextView) netflix.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("7.5", ((TextView) netflix.findViewById(R.id.detail_rating)).getText().toString());
        // The detail screen labels this series "TV", while its card shows "Series".
        assertEquals("TV", ((TextView) netflix.findViewById(R.id.detail_type)).getText().toString());
        Intent started = openIn(netflix, "Open in Netflix");
        assertEquals("com.netflix.mediaclient", started.getPackage());
        assertEquals("https://www.netflix.com/watch/81040344", started.getDataString());

        Intent prime = openIn(detailOf("Monsoon Run"), "Open in Prime Video");
        assertEquals("com.amazon.avod", prime.getPackage());

        netflix.findViewById(R.id.detail_back_button).performClick();
        assertTrue(netflix.isFinishing());
    }

    @Test
    public void unpinnedFallbackThenToastWhenNothingOpensTheLink() {
        addViewHandler("org.example.browser", ".Main", "https", null);
        Intent fallback = openIn(detailOf("Glass Alley"), "Open in Netflix");
        // With only a generic https handler registered, the intent has no package and is resolved
        // as an implicit VIEW.
        assertNull(fallback.getPackage());
        assertEquals("https://www.netflix.com/watch/81040344", fallback.getDataString());

        PhoneWatchlistDetailActivity nflx = detailOf("Night Harbour");
        // No registered handler matches this item's link, so nothing is started and the no-handler
        // toast is shown.
        assertNull(openIn(nflx, "Open in Netflix"));
        assertEquals("No app on this device can open this link", ShadowToast.getTextOfLatestToast());
    }
}
