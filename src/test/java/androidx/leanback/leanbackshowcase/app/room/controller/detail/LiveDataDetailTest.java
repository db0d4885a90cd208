/*
 * Robolectric tests of the detail screen opened from a browse card. openFromBrowse starts the
 * browse activity, waits for the card, clicks it, and passes the recorded intent to open. open
 * builds the detail activity and waits until the fragment's related row is filled. The tests then
 * read the fragment's action and row adapters directly and find views by their text. Media
 * playback uses ShadowMediaPlayer with a registered duration for each URL, so the test can tell
 * which video is playing.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.detail;

import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.card;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.clickAndGetStartedIntent;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.find;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.text;
import static androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import androidx.leanback.leanbackshowcase.app.room.CatalogueApplication;
import androidx.leanback.leanbackshowcase.app.room.CatalogueTestSupport;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataRowsActivity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen from a browse card: its fields, Rent, Preview and Play, and a related card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class LiveDataDetailTest {

    /**
     * Closing after every test lets the next test open the database again from the start.
     */
    @After
    public void closeDatabase() {
        CatalogueTestSupport.closeDatabase();
    }

    @Test
    public void aCardOpensItsDetailWithTheRelatedRow() {
        LiveDataDetailViewWithVideoBackgroundFragment detail = openFromBrowse("Desert Nights");
        Activity activity = detail.getActivity();
        text(activity, "Green Frame Studio");
        text(activity, "The desert wakes up after sunset: owls, foxes and a sky full of stars.");
        assertNotNull(detail.mDescriptionOverviewRow.getImageDrawable());
        // A video that is not rented offers Rent first and Preview second.
        assertSame(detail.mActionRent, detail.mActionAdapter.get(0));
        assertSame(detail.mActionPreview, detail.mActionAdapter.get(1));
        List<String> related = new ArrayList<>();
        for (int i = 0; i < detail.mRelatedRowAdapter.size(); i++) {
            related.add(((VideoEntity) detail.mRelatedRowAdapter.get(i)).getTitle());
        }
        // The related row holds the other videos of the same category in feed order, without the
        // opened one.
        assertEquals(List.of("Mountain Rivers", "Coral Gardens"), related);
    }

    @Test
    public void aRelatedCardOpensItsDetail() {
        LiveDataDetailViewWithVideoBackgroundFragment detail = openFromBrowse("Rush Hour");
        // Selects row 1, the related row, so its card views are bound and can be found and
        // clicked.
        detail.setSelectedPosition(1, false);
        waitUntil(() -> CatalogueTestSupport.hasCard(detail.getActivity(), "Rooftop Gardens"));
        LiveDataDetailViewWithVideoBackgroundFragment related = open(clickAndGetStartedIntent(
                detail.getActivity(), card(detail.getActivity(), "Rooftop Gardens")));
        text(related.getActivity(), "Rooftop Gardens");
    }

    @Test
    public void rentShowsLoadingThenPlayAndStaysRentedAfterRestart() {
        LiveDataDetailViewWithVideoBackgroundFragment detail = openFromBrowse("Surf Season");
        Intent intent = detail.getActivity().getIntent();
        // Rent first swaps in the loading action, then Play once the rental has been written in
        // the background.
        assertTrue(button(detail, "Rent").performClick());
        assertSame(detail.mActionLoading, detail.mActionAdapter.get(0));
        waitUntil(() -> detail.mActionAdapter.get(0) == detail.mActionPlay);

        // Closing the database and running the application's onCreate again stands in for a
        // process restart. Play on the reopened screen shows the rental was stored.
        CatalogueTestSupport.closeDatabase();
        ((CatalogueApplication) RuntimeEnvironment.getApplication()).onCreate();
        LiveDataDetailViewWithVideoBackgroundFragment restarted = open(intent);
        assertSame(restarted.mActionPlay, restarted.mActionAdapter.get(0));
    }

    @Test
    public void previewPlaysTheTrailerAndPlayTheRentedVideo() {
        LiveDataDetailViewWithVideoBackgroundFragment detail = openFromBrowse("Coral Gardens");
        VideoEntity video = (VideoEntity) detail.mDescriptionOverviewRow.getItem();
        // The shadow player needs media info for each data source before it can prepare. The
        // durations of 30 000 ms and 5 400 000 ms show whether the trailer or the full video is
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getTrailerVideoUrl()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoUrl()),
                new ShadowMediaPlayer.MediaInfo(5400000, 0));
        assertFalse(detail.mVideoGlue.isPlaying());

        assertTrue(button(detail, "Preview").performClick());
        waitUntil(() -> detail.mVideoGlue.isPlaying());
        assertEquals(30000, detail.mVideoGlue.getMediaDuration());

        // Rents through the fragment's handler directly; the screen then replaces Rent with Play.
        detail.onActionClicked(detail.mActionRent);
        waitUntil(() -> detail.mActionAdapter.get(0) == detail.mActionPlay);
        assertTrue(button(detail, "Play").performClick());
        waitUntil(() -> detail.mVideoGlue.isPlaying()
                && detail.mVideoGlue.getMediaDuration() == 5400000);
    }

    private static Button button(LiveDataDetailViewWithVideoBackgroundFragment detail,
            String label) {
        // Matches a Button by its exact label text.
        return (Button) find(detail.getActivity(), view -> view instanceof Button
                && label.contentEquals(((Button) view).getText()));
    }

    private static LiveDataDetailViewWithVideoBackgroundFragment openFromBrowse(String title) {
        // setupActivity runs the browse activity up to the resumed state.
        LiveDataRowsActivity browse = Robolectric.setupActivity(LiveDataRowsActivity.class);
        waitUntil(() -> CatalogueTestSupport.hasCard(browse, title));
        LiveDataDetailViewWithVideoBackgroundFragment detail =
                open(clickAndGetStartedIntent(browse, card(browse, title)));
        // Checks that the opened screen shows the clicked title, which confirms the intent carried
        // the right video.
        text(detail.getActivity(), title);
        return detail;
    }

    private static LiveDataDetailViewWithVideoBackgroundFragment open(Intent intent) {
        ActivityController<LiveDataDetailActivity> controller =
                Robolectric.buildActivity(LiveDataDetailActivity.class, intent).setup();
        LiveDataDetailViewWithVideoBackgroundFragment fragment =
                (LiveDataDetailViewWithVideoBackgroundFragment) controller.get()
                        .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The related row fills in the background, so callers can read mRelatedRowAdapter as soon
        // as this returns.
        waitUntil(() -> fragment.mRelatedRowAdapter.size() > 0);
        return fragment;
    }
}
