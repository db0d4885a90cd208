package androidx.leanback.leanbackshowcase.app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataRowsActivity;
import androidx.leanback.leanbackshowcase.app.room.db.AppDatabase;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.widget.ListRow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class CatalogueScreensTest {

    @After
    public void closeDatabase() {
        AppDatabase database = AppDatabase.getInstance();
        if (database != null) {
            database.close();
        }
    }

    @Test
    public void browseShowsOneRowPerCategoryWithItsVideos() {
        LiveDataRowsActivity activity = Robolectric.setupActivity(LiveDataRowsActivity.class);
        LiveDataFragment fragment = (LiveDataFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListAdapter<?> rows = (ListAdapter<?>) fragment.getAdapter();
        waitUntil(() -> rows.size() == 3 && videos(rows, 2).size() == 3);
        ListRow nature = (ListRow) rows.get(0);
        assertEquals("Nature", nature.getHeaderItem().getName());
        assertEquals("Mountain Rivers", ((VideoEntity) nature.getAdapter().get(0)).getTitle());
    }

    private static ListAdapter<?> videos(ListAdapter<?> rows, int row) {
        return (ListAdapter<?>) ((ListRow) rows.get(row)).getAdapter();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
