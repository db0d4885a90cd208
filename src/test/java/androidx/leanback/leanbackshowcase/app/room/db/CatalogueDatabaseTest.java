/*
 * Checks that the catalogue feed is written on the first database open and not written again on a
 * second open. The plain Application keeps the app's own startup from opening the database before
 * the test does. Room's background work is routed to a single-thread executor, so settle can wait
 * for it by submitting an empty task. settle also runs the main looper, which delivers LiveData
 * values.
 */
package androidx.leanback.leanbackshowcase.app.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.lifecycle.LiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The catalogue's database as the app opens it: the feed lands once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogueDatabaseTest {

    /**
     * A single thread runs tasks in submission order, so when an empty task finishes, all earlier
     * work has finished too.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Application app;

    @Before
    public void setUp() {
        // Room's query executor goes through ArchTaskExecutor: one known thread lets tests wait on it.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                io.execute(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                // Posted work runs only when the test idles the main looper.
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().getThread() == Thread.currentThread();
            }
        });
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Pending work is drained first so nothing runs against a database that is already closed.
        settle();
        AppDatabase database = AppDatabase.getInstance();
        if (database != null) {
            database.close();
        }
        // Restores the default executor for the tests that follow.
        ArchTaskExecutor.getInstance().setDelegate(null);
        io.shutdown();
    }

    @Test
    public void feedLandsOnFirstStartAndNotAgainOnTheNext() throws Exception {
        AppDatabase first = AppDatabase.getInstance(app);
        // Three categories after the first open means the feed was written.
        assertEquals(3, observe(new VideosRepository().getAllCategories()).size());

        first.close();
        // A new instance after close, with still 3 categories and 9 results for the pattern "%",
        // shows the second open added no copy of the feed.
        AppDatabase second = AppDatabase.getInstance(app);
        assertNotSame(first, second);
        VideosRepository repository = new VideosRepository();
        assertEquals(3, observe(repository.getAllCategories()).size());
        assertEquals(9, observe(repository.getSearchResult("%")).size());
    }

    private <T> T observe(LiveData<T> liveData) throws Exception {
        // An empty observer makes the LiveData active, so Room runs the query; without one
        // getValue would stay null.
        liveData.observeForever(value -> { });
        settle();
        return liveData.getValue();
    }

    /** Runs Room's background work and the main looper, ten rounds of each in turn. */
    private void settle() throws Exception {
        // One step can post the next, for example a query result on the worker thread triggering
        // main-thread work that queues more. Ten rounds of both let such chains finish.
        for (int round = 0; round < 10; round++) {
            // The 10-second limit makes stuck work fail the test instead of hanging it.
            io.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
