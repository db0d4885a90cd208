/*
 * Maps one row of the videos table to a plain bean that Room fills and stores through its getters
 * and setters. Several Java names differ from their column names, so a query must use the names in
 * the annotations, for example video_name for title and video_is_rented for rented. Nothing here
 * checks values: any string field may be null, and rented starts as false in a new object.
 */
package androidx.leanback.leanbackshowcase.app.room.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of the catalogue, with its remote urls, its downloaded copies and whether it is rented.
 */
@Entity(tableName = "videos")
public class VideoEntity {

    /**
     * Room assigns a new rowid when a video is inserted with id 0; ListenerModule sends this long
     * id under LiveDataDetailActivity.VIDEO_ID to open the detail screen.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id;

    @ColumnInfo(name = "video_name")
    private String title;

    @ColumnInfo(name = "video_description")
    private String description;

    @ColumnInfo(name = "studio")
    private String studio;

    /**
     * Holds the category's name as plain text, not the _id of a categories row, and no foreign key
     * links the two tables; VideosRepository looks up related videos by this same string.
     */
    @ColumnInfo(name = "category")
    private String category;

    @ColumnInfo(name = "card_image_url")
    private String cardImageUrl;

    /**
     * ListenerModule loads this url as the screen background when a card in the overview stays
     * selected.
     */
    @ColumnInfo(name = "bg_image_url")
    private String bgImageUrl;

    @ColumnInfo(name = "video_url")
    private String videoUrl;

    @ColumnInfo(name = "trailer_video_url")
    private String trailerVideoUrl;

    /**
     * The three downloaded copies sit in their own columns beside the remote urls, so both kinds
     * of address stay stored; their column names end in downloaded_uri while the Java names end in
     * LocalStorageUrl.
     */
    @ColumnInfo(name = "video_downloaded_uri")
    private String videoLocalStorageUrl;

    @ColumnInfo(name = "bg_image_downloaded_uri")
    private String videoBgImageLocalStorageUrl;

    @ColumnInfo(name = "card_image_downloaded_uri")
    private String videoCardImageLocalStorageUrl;

    /**
     * Room stores a boolean as an integer column holding 0 or 1; a changed value reaches the
     * database through VideosRepository.updateDatabase.
     */
    @ColumnInfo(name = "video_is_rented")
    private boolean rented;

    /**
     * Free text; this class gives it no fixed set of values.
     */
    @ColumnInfo(name = "working_status")
    private String status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTrailerVideoUrl() {
        return trailerVideoUrl;
    }

    public void setTrailerVideoUrl(String trailerVideoUrl) {
        this.trailerVideoUrl = trailerVideoUrl;
    }

    public String getVideoLocalStorageUrl() {
        return videoLocalStorageUrl;
    }

    public void setVideoLocalStorageUrl(String videoLocalStorageUrl) {
        this.videoLocalStorageUrl = videoLocalStorageUrl;
    }

    public String getVideoBgImageLocalStorageUrl() {
        return videoBgImageLocalStorageUrl;
    }

    public void setVideoBgImageLocalStorageUrl(String videoBgImageLocalStorageUrl) {
        this.videoBgImageLocalStorageUrl = videoBgImageLocalStorageUrl;
    }

    public String getVideoCardImageLocalStorageUrl() {
        return videoCardImageLocalStorageUrl;
    }

    public void setVideoCardImageLocalStorageUrl(String videoCardImageLocalStorageUrl) {
        this.videoCardImageLocalStorageUrl = videoCardImageLocalStorageUrl;
    }

    public boolean isRented() {
        return rented;
    }

    public void setRented(boolean rented) {
        this.rented = rented;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
