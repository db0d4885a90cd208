/*
 * String keys for the fields read from the video JSON, one constant per key, so every lookup
 * spells a key the same way. VIDEO_URLS maps to "sources".
 */
package androidx.leanback.leanbackshowcase.app.room.db.constant;

/**
 * The constants used in GSON library
 */
public class GsonConstant {

    public static final String DESCRIPTION = "description";
    public static final String STUDIO = "studio";
    public static final String VIDEO_URLS = "sources";
    public static final String TITLE = "title";
    public static final String GOOGLE_VIDEO_TAG = "googlevideos";
    public static final String BACKGROUND_IMAGE_URL = "background";
    public static final String CARD_IMAGE_URL = "card";
    public static final String CATEGORY = "category";
    public static final String VIDEOS = "videos";

}
