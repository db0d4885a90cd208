package androidx.leanback.leanbackshowcase.app.room.db.dao;

import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.lifecycle.LiveData;

import java.util.List;

// insert all videos in one transaction, update particular video, load video by id,
// load videos of a category, search videos
public interface VideoDao {


    //insert all videos
    void insertAllVideos(List<VideoEntity> videoEntities);

    //update videos
    void updateVideo(VideoEntity video);

    // load video by id
    LiveData<VideoEntity> loadVideoById(long id);

    // load videos in same category
    LiveData<List<VideoEntity>> loadVideoInSameCateogry(String category);


    // to match videos by name or category
    LiveData<List<VideoEntity>> searchVideos(String queryMessage);
}
