/*
 * Puts the video-background detail fragment into the content view, once per fresh start.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.detail;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the detail screen of the video whose id the intent carries.
 */
public class LiveDataDetailActivity extends FragmentActivity {

    public static final String VIDEO_ID = "video_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            new LiveDataDetailViewWithVideoBackgroundFragment())
                    .commit();
        }
    }
}
