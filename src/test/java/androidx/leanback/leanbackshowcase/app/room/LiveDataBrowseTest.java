/*
 * Robolectric tests of the catalogue's browse screen on a landscape TV configuration. startBrowse
 * opens the screen through its launcher entry. The tests then read the rows from the fragment's
 * adapter, waiting with waitUntil while the database fills them in the background. The background
 * test drives the main looper's clock by hand around the 300 ms selection delay and checks the
 * result by reading pixel (0,0) of the background bitmap. Each test closes the database
 * afterwards.
 */
package androidx.leanback.leanbackshowcase.app.room;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.card;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.clickAndGetStartedIntent;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.find;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.text;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataRowsActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchFragment;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchOrbView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The browse screen: its rows from the feed, the background of the selected card, and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class LiveDataBrowseTest {

    /** The colour of the default background drawable. */
    private static final int DEFAULT_BACKGROUND = 0xff37474f;

    /**
     * Closing after every test lets the next test open the database again from the start.
     */
    @After
    public void closeDatabase() {
        CatalogueTestSupport.closeDatabase();
    }

    @Test
    public void browseShowsOneRowPerCategoryWithItsVideos() {
        ListAdapter<?> rows = (ListAdapter<?>) startBrowse().getAdapter();
        // Rows can appear before their contents, so the wait also requires the last row to hold
        // its three videos.
        waitUntil(() -> rows.size() == 3 && titles(videos(rows, 2)).size() == 3);
        // Headers and titles are compared in adapter order, which is the order the screen shows
        // them in.
        assertEquals(List.of("Nature", "City Life", "Sports"), List.of(header(rows, 0),
                header(rows, 1), header(rows, 2)));
        assertEquals(List.of("Mountain Rivers", "Desert Nights", "Coral Gardens"),
                titles(videos(rows, 0)));
        assertEquals(List.of("Night Market", "Rush Hour", "Rooftop Gardens"),
                titles(videos(rows, 1)));
        assertEquals(List.of("Marathon Morning", "Surf Season", "Mountain Bike Trails"),
                titles(videos(rows, 2)));
    }

    @Test
    public void selectingACardShowsItsBackgroundAfterADelayOrTheDefault() throws Exception {
        LiveDataFragment fragment = startBrowse();
        ListAdapter<?> rows = (ListAdapter<?>) fragment.getAdapter();
        waitUntil(() -> rows.size() == 3 && videos(rows, 0).size() == 3);
        // A 40 by 30 red PNG in a temp file gives the background a local file URI to load and a
        // colour that is easy to check.
        File image = File.createTempFile("background", ".png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((VideoEntity) videos(rows, 0).get(1)).setBgImageUrl(Uri.fromFile(image).toString());
        BackgroundManager background = BackgroundManager.getInstance(fragment.getActivity());

        // The main looper's clock moves only when this test idles it, so the selection delay can
        // be stepped.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // Selecting through the listener starts no animation frames, which would move the clock.
        fragment.getOnItemViewSelectedListener().onItemSelected(null, videos(rows, 0).get(1),
                null, null);
        // 299 ms is one short of the delay, so no load may have started. The real sleep gives any
        // load that did start time to finish on its own threads, and idle then delivers it; the
        // colour must still not be red. One more millisecond reaches 300 ms, and the red image
        // must then arrive.
        looper.idleFor(Duration.ofMillis(299));
        Thread.sleep(500); // a load started by now would have landed
        looper.idle();
        assertNotEquals(Color.RED, colour(background));
        looper.idleFor(Duration.ofMillis(1));
        waitUntil(() -> colour(background) == Color.RED);

        // A server that takes the request and never answers: the next load does not finish.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ((VideoEntity) videos(rows, 0).get(2)).setBgImageUrl("http://"
                    + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort()
                    + "/background.png");
            // Selecting through the fragment's own selection path, with the item task, reaches the
            // same delayed background swap as a user's selection.
            fragment.setSelectedPosition(0, false,
                    new ListRowPresenter.SelectItemViewHolderTask(2));
            // Exactly the delay, so the load into the silent server starts here.
            looper.idleFor(Duration.ofMillis(300));
            // The started load has released the earlier image, which Glide frees.
            assertFalse(((BitmapDrawable) background.getDrawable()).getBitmap().isRecycled());
        }
        // When the try block closes the socket, the hanging load fails and the background falls
        // back to the default. Since colour() reads only bitmap drawables, this passes only if the
        // default is a bitmap of that colour.
        waitUntil(() -> colour(background) == DEFAULT_BACKGROUND);
    }

    @Test
    public void searchFindsVideosByCategoryOrTitleAndOpensAResult() {
        LiveDataFragment browse = startBrowse();
        // The search orb is the first SearchOrbView in the browse window; its click must start the
        // search activity.
        Intent intent = clickAndGetStartedIntent(browse.getActivity(),
                find(browse.getActivity(), view -> view instanceof SearchOrbView));
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup()
                .get();
        ObjectAdapter results = results(search);
        EditText query = (EditText) find(search, view -> view instanceof EditText);

        // "city" matches the category name "City Life", so all three of its videos are returned.
        // "garden" matches titles from two categories. These lowercase queries show that the
        // matching ignores case.
        query.setText("city");
        waitUntil(() -> titles(results).equals(
                List.of("Night Market", "Rush Hour", "Rooftop Gardens")));
        query.setText("garden");
        waitUntil(() -> titles(results).equals(List.of("Coral Gardens", "Rooftop Gardens")));

        // Results reach the adapter before the card views are bound, so this waits for the card
        // itself.
        waitUntil(() -> CatalogueTestSupport.hasCard(search, "Coral Gardens"));
        Intent detail = clickAndGetStartedIntent(search, card(search, "Coral Gardens"));
        assertEquals(LiveDataDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(LiveDataDetailActivity.class, detail).setup()
                .get();
        // The description arrives after the detail screen starts, so the test waits for it before
        // checking the title.
        waitUntil(() -> CatalogueTestSupport.hasText(opened,
                "A year on a reef, from the spawning night to the autumn storms."));
        text(opened, "Coral Gardens");

        // A second search activity built from the same intent must start with an empty results
        // row, so the previous query does not carry over.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup()
                .get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results(again).size());
    }

    @Test
    public void leavingBeforeTheDelayStartsNoLoad() {
        ActivityController<LiveDataRowsActivity> browse =
                Robolectric.buildActivity(LiveDataRowsActivity.class).setup();
        LiveDataFragment fragment = (LiveDataFragment) browse.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListAdapter<?> rows = (ListAdapter<?>) fragment.getAdapter();
        waitUntil(() -> rows.size() == 3 && videos(rows, 0).size() == 3);
        fragment.getOnItemViewSelectedListener().onItemSelected(null, videos(rows, 0).get(1),
                null, null);
        browse.pause().stop().destroy();
        // Glide throws for a load into a destroyed activity: the delayed swap must start none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Starts the browse screen through the catalogue's launcher entry, as a user does. */
    private static LiveDataFragment startBrowse() {
        // Queries the manifest's leanback launcher entries for this package. It fails unless the
        // browse activity is one of them with the label "Video catalogue".
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo entry = context.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .map(info -> info.activityInfo)
                .filter(info -> info.name.equals(LiveDataRowsActivity.class.getName()))
                .findFirst().orElseThrow();
        assertEquals("Video catalogue", entry.loadLabel(context.getPackageManager()).toString());
        // setClassName makes the launcher intent explicit for the entry that was found.
        LiveDataRowsActivity activity = Robolectric.buildActivity(LiveDataRowsActivity.class,
                launcher.setClassName(entry.packageName, entry.name)).setup().get();
        return (LiveDataFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private static ObjectAdapter results(SearchActivity search) {
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // Search results are held in the first row of the results adapter.
        return ((ListRow) fragment.getResultsAdapter().get(0)).getAdapter();
    }

    private static int colour(BackgroundManager background) {
        // Any drawable that is not a bitmap reads as transparent, so it can never equal red or the
        // default colour.
        return background.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0)
                : Color.TRANSPARENT;
    }

    private static String header(ListAdapter<?> rows, int row) {
        return ((ListRow) rows.get(row)).getHeaderItem().getName();
    }

    private static ObjectAdapter videos(ListAdapter<?> rows, int row) {
        return ((ListRow) rows.get(row)).getAdapter();
    }

    /**
     * Every item is cast to VideoEntity, so only rows of videos may be passed in.
     */
    private static List<String> titles(ObjectAdapter videos) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            titles.add(((VideoEntity) videos.get(i)).getTitle());
        }
        return titles;
    }
}
