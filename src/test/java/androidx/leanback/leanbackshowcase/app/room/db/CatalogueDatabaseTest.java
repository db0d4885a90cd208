package androidx.leanback.leanbackshowcase.app.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository_Factory;
import androidx.lifecycle.LiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The catalogue's database as the app opens it: the feed, search, saving a video, LiveData refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogueDatabaseTest {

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
        settle();
        AppDatabase database = AppDatabase.getInstance();
        if (database != null) {
            database.close();
        }
        ArchTaskExecutor.getInstance().setDelegate(null);
        io.shutdown();
    }

    @Test
    public void feedLandsOnFirstStartAndNotAgainOnTheNext() throws Exception {
        AppDatabase first = AppDatabase.getInstance(app);
        VideosRepository repository = VideosRepository_Factory.create().get();
        List<String> names = new ArrayList<>();
        for (CategoryEntity category : observe(repository.getAllCategories())) {
            names.add(category.getCategoryName());
        }
        assertEquals(List.of("Nature", "City Life", "Sports"), names);
        List<VideoEntity> nature = observe(repository.getVideosInSameCategoryLiveData("Nature"));
        assertEquals(List.of("Mountain Rivers", "Desert Nights", "Coral Gardens"), titles(nature));
        VideoEntity rivers = nature.get(0);
        assertEquals("Green Frame Studio", rivers.getStudio());
        assertEquals("http://media.example.com/catalogue/mountain-rivers.mp4", rivers.getVideoUrl());
        assertEquals("http://media.example.com/catalogue/mountain-rivers-trailer.mp4",
                rivers.getTrailerVideoUrl());
        assertEquals("http://media.example.com/catalogue/mountain-rivers-card.jpg", rivers.getCardImageUrl());
        assertEquals("http://media.example.com/catalogue/mountain-rivers-bg.jpg", rivers.getBgImageUrl());

        first.close();
        AppDatabase second = AppDatabase.getInstance(app);
        assertNotSame(first, second);
        repository = new VideosRepository();
        assertEquals(3, observe(repository.getAllCategories()).size());
        assertEquals(9, observe(repository.getSearchResult("%")).size());
    }

    @Test
    public void searchMatchesPartOfATitleOrACategory() throws Exception {
        AppDatabase.getInstance(app);
        VideosRepository repository = new VideosRepository();
        assertEquals(List.of("Mountain Rivers", "Mountain Bike Trails"),
                titles(observe(repository.getSearchResult("%mountain%"))));
        assertEquals(List.of("Night Market", "Rush Hour", "Rooftop Gardens"),
                titles(observe(repository.getSearchResult("%city%"))));
        assertEquals(0, observe(repository.getSearchResult("%opera%")).size());
    }

    @Test
    public void savedChangeRefreshesObservedVideoAndSurvivesReopening() throws Exception {
        AppDatabase.getInstance(app);
        VideosRepository repository = new VideosRepository();
        VideoEntity surf = observe(repository.getSearchResult("%surf%")).get(0);
        LiveData<VideoEntity> observed = repository.getVideoById(surf.getId());
        assertFalse(observe(observed).isRented());
        LiveData<List<VideoEntity>> sports = repository.getVideosInSameCategoryLiveData("Sports");
        observe(sports);

        surf.setRented(true);
        repository.updateDatabase(surf);
        settle();
        assertTrue(observed.getValue().isRented());
        assertTrue(sports.getValue().get(1).isRented());

        AppDatabase.getInstance().close();
        AppDatabase.getInstance(app);
        VideoEntity reopened = observe(new VideosRepository().getVideoById(surf.getId()));
        assertTrue(reopened.isRented());
        assertEquals("Surf Season", reopened.getTitle());
    }

    private <T> T observe(LiveData<T> liveData) throws Exception {
        liveData.observeForever(value -> { });
        settle();
        return liveData.getValue();
    }

    private static List<String> titles(List<VideoEntity> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoEntity video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /** Runs Room's background work and the main looper until neither has work left. */
    private void settle() throws Exception {
        for (int round = 0; round < 10; round++) {
            io.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
