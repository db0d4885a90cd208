/*
 * Hosts the search fragment. It has no injector of its own, so SearchFragment's injection falls
 * through to the application's.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.search;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the catalogue's search screen.
 */
public class SearchActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SearchFragment())
                    .commit();
        }
    }
}
