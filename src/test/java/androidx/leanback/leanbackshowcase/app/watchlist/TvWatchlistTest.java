/*
 * Exercises the television WatchlistActivity against the server: a sidebar of sort and filter
 * checkboxes beside a grid of the signed-in user's items. Every test starts the server and signs
 * in before building the activity, and loaded() waits for the grid adapter to fill and then lets
 * posted work run. Sidebar controls are found by their exact visible label. Grid order is read by
 * binding each position into a fresh holder and capturing the item its click opens, so order
 * checks do not depend on which cards are on screen.
 */
package androidx.leanback.leanbackshowcase.app.watchlist;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.leanback.leanbackshowcase.app.watchlist.ui.LoginActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.ui.WatchlistActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.ui.WatchlistDetailActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.WatchlistStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvWatchlistTest {

    private Application app;
    private WatchlistStandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.start();
        StandIn.signIn("alice@example.com", "alice-pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gridOfTheUsersItemsBesideTheSidebar() {
        WatchlistActivity activity = loaded();
        View sidebar = activity.findViewById(R.id.filter_sidebar_scroll);
        RecyclerView grid = activity.findViewById(R.id.watchlist_recycler);
        // The fixture account signed in by setUp has 11 items; the phone suites expect the same
        // count.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("Night Harbour", titles(grid).get(0));
        int[] gridAt = new int[2];
        grid.getLocationInWindow(gridAt);
        // The grid's left edge must be at or to the right of the sidebar's right edge, so the two
        // sit side by side without overlap.
        assertTrue(gridAt[0] >= sidebar.getRight());
        assertTrue(grid.getChildCount() > 0);
        // label throws unless some sidebar view reads exactly "GENRE", so this asserts that the
        // heading exists.
        label(activity, "GENRE");
    }

    @Test
    public void sortByRating() {
        WatchlistActivity activity = loaded();
        // Sort options are checkboxes in the same sidebar, clicked exactly like filters.
        toggle(activity, "Rating");
        List<String> titles = titles(activity.findViewById(R.id.watchlist_recycler));
        assertEquals("Lumen", titles.get(0));
        assertEquals("Night Harbour", titles.get(1));
        assertEquals("Temple Road", titles.get(titles.size() - 1));
    }

    @Test
    public void genreAndLanguageFilterThenClearAll() {
        WatchlistActivity activity = loaded();
        RecyclerView grid = activity.findViewById(R.id.watchlist_recycler);
        // Checked before filtering and again after clearing, because the grid's left-focus target
        // must still point at the first control after the sidebar changes.
        assertLeftFocusGoesToTheFirstControl(activity, grid);
        toggle(activity, "Drama");
        // Drama narrows 11 items to 3, and adding English leaves 2, so choices from different
        // groups narrow the list together.
        assertEquals(3, grid.getAdapter().getItemCount());
        toggle(activity, "English");
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(titles(grid).contains("Lumen"));
        assertTrue(titles(grid).contains("Night Harbour"));

        // Clear all brings the count back to 11 and unchecks every box that was ticked.
        label(activity, "Clear all filters").performClick();
        assertEquals(11, grid.getAdapter().getItemCount());
        assertFalse(checkBox(activity, "Drama").isChecked());
        assertFalse(checkBox(activity, "English").isChecked());
        assertLeftFocusGoesToTheFirstControl(activity, grid);
    }

    private static void assertLeftFocusGoesToTheFirstControl(WatchlistActivity activity, RecyclerView grid) {
        // The first sidebar control is the Popularity sort checkbox; it needs a real id, because
        // nextFocusLeftId refers to its target by id.
        int first = checkBox(activity, "Popularity").getId();
        assertNotEquals(View.NO_ID, first);
        assertEquals(first, grid.getNextFocusLeftId());
    }

    @Test
    public void dpadMovesFromTheSidebarToTheGridAndBack() {
        WatchlistActivity activity = loaded();
        RecyclerView grid = activity.findViewById(R.id.watchlist_recycler);
        // On start, focus is on the first sidebar control.
        View first = focus(activity);
        assertSame(checkBox(activity, "Popularity"), first);

        press(activity, View.FOCUS_RIGHT);
        View card = focus(activity);
        // A card is a direct child of the grid, so focus has left the sidebar.
        assertSame(grid, card.getParent());

        press(activity, View.FOCUS_LEFT);
        assertTrue(focus(activity) instanceof CheckBox);
    }

    @Test
    public void cardClickOpensTheDetailWithTheItem() {
        WatchlistActivity activity = loaded();
        RecyclerView grid = activity.findViewById(R.id.watchlist_recycler);
        // Position 1 holds the second item; the list suites show the same item second.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchlistDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Glass Alley", ((WatchlistItem) started.getSerializableExtra("item")).getDisplayTitle());
    }

    @Test
    public void expiredTokenIsRefreshedOnceElseSignsOut() {
        // Only access tokens are expired, so the load refreshes once and still shows all 11 items.
        server.expireAccessTokens();
        assertEquals(11, ((RecyclerView) loaded().findViewById(R.id.watchlist_recycler)).getAdapter().getItemCount());

        server.expireAccessTokens();
        // With refresh tokens revoked as well, the refresh fails, and the activity finishes and
        // opens LoginActivity.
        server.revokeRefreshTokens();
        // Built directly instead of through loaded(), because the grid never fills and loaded()
        // would wait on it.
        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInLoginOpensTheTvScreenInTelevisionMode() {
        UiModeManager uiModeManager = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        // The sign-in from setUp is still stored, so in television mode LoginActivity goes
        // straight to the TV list.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(WatchlistActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private WatchlistActivity loaded() {
        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.watchlist_recycler);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        // Advances the main looper clock by 100 ms, so work posted with short delays during the
        // first layout runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View focus(WatchlistActivity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    private static void press(WatchlistActivity activity, int direction) {
        // Simulates a D-pad press: focusSearch picks the view the framework would move to in that
        // direction, and requestFocus with the same direction moves focus there.
        View next = focus(activity).focusSearch(direction);
        next.requestFocus(direction);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The titles in grid order, read from the item each card opens. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<String> titles(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is used for every position; each holder is created and bound off-screen,
            // so positions the grid has not laid out can still be read.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            holder.itemView.performClick();
            // Popping the started intent here leaves the queue empty for the assertions that
            // follow.
            Intent started = shadowOf(app).getNextStartedActivity();
            titles.add(((WatchlistItem) started.getSerializableExtra("item")).getDisplayTitle());
        }
        return titles;
    }

    private static void toggle(WatchlistActivity activity, String label) {
        checkBox(activity, label).performClick();
    }

    private static CheckBox checkBox(WatchlistActivity activity, String label) {
        // Each sidebar row holds its checkbox as the first child of the label's parent.
        return (CheckBox) ((ViewGroup) label(activity, label).getParent()).getChildAt(0);
    }

    private static TextView label(WatchlistActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the search string, ignoring case, so the
        // loop keeps only an exact match and throws when there is none.
        activity.findViewById(R.id.filter_sidebar_content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no " + text);
    }
}
