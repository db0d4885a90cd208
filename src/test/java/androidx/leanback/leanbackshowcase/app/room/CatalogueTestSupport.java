/*
 * Static helpers shared by the catalogue's Robolectric tests. waitUntil polls a condition while
 * running the main looper and letting background threads progress on real time. The view lookups
 * walk the window's view tree depth-first. The has* forms return false when nothing matches, while
 * find, card and text fail the test instead. clickAndGetStartedIntent clicks a view and takes the
 * intent Robolectric recorded for the activity it started.
 */
package androidx.leanback.leanbackshowcase.app.room;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.room.db.AppDatabase;
import androidx.leanback.widget.ImageCardView;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives the catalogue's screens under Robolectric: waits for the database's background work,
 * finds views by their text, and follows the activity a click started.
 */
public final class CatalogueTestSupport {

    /**
     * Only static members; no instances.
     */
    private CatalogueTestSupport() {
    }

    /**
     * getInstance() returns null when no database was opened, and then there is nothing to close.
     */
    public static void closeDatabase() {
        AppDatabase database = AppDatabase.getInstance();
        if (database != null) {
            database.close();
        }
    }

    /**
     * Runs the main looper until the condition holds, while Room and Glide work on their threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall time because the awaited work runs on real threads, not on
        // Robolectric's looper clock. Each round idles the looper, checks the condition, checks
        // the ten-second deadline and sleeps 20 ms. Work that finishes after 100 ms is therefore
        // seen within about six rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Delivers results that background threads posted to the main thread before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that became true at
            // the last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static View find(Activity activity, Predicate<View> predicate) {
        View view = find(activity.getWindow().getDecorView(), predicate);
        // Callers always get a non-null view; otherwise the test fails with "no such view".
        assertTrue("no such view", view != null);
        return view;
    }

    public static boolean hasCard(Activity activity, String title) {
        return find(activity.getWindow().getDecorView(), cardTitled(title)) != null;
    }

    public static ImageCardView card(Activity activity, String title) {
        return (ImageCardView) find(activity, cardTitled(title));
    }

    public static boolean hasText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), textIs(text)) != null;
    }

    public static TextView text(Activity activity, String text) {
        return (TextView) find(activity, textIs(text));
    }

    private static Predicate<View> cardTitled(String title) {
        // contentEquals compares character content, so styled or spanned titles still match a
        // plain String.
        return view -> view instanceof ImageCardView
                && title.contentEquals(((ImageCardView) view).getTitleText());
    }

    private static Predicate<View> textIs(String text) {
        return view -> view instanceof TextView && text.contentEquals(((TextView) view).getText());
    }

    public static Intent clickAndGetStartedIntent(Activity activity, View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
        // Each call takes the next recorded started intent, so an intent left from an earlier
        // start would be returned first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    /**
     * Pre-order search: a view is tested before its children, and the first match in child order
     * wins.
     */
    private static View find(View view, Predicate<View> predicate) {
        if (predicate.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
