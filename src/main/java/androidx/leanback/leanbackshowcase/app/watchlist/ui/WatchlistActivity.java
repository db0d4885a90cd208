/*
 * Shows the signed-in user's watchlist as a four-column card grid and keeps it usable when the
 * access token expires. onCreate wires the grid, the card click that opens the detail screen, and
 * the sidebar, whose change callback is showFilteredItems, then starts the first load. A
 * successful load gives the fetched items to the sidebar as its source, and the grid then shows
 * whatever list the sidebar returns. An unauthorized reply gets one token refresh and one reload.
 * A second rejection, or a failed refresh, logs out and replaces the task with the login screen.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.api.WatchlistApiService;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;

import java.util.List;

/**
 * TV watchlist screen: the poster grid beside the filter sidebar. Items are loaded as on the phone
 * screen and filtered and sorted locally by {@link WatchlistFilterSidebar}.
 */
public class WatchlistActivity extends FragmentActivity {

    private SupabaseAuthManager authManager;
    private WatchlistApiService apiService;

    private RecyclerView watchlistRecycler;
    private ProgressBar loadingProgress;
    private TextView messageText;

    private WatchlistCardAdapter adapter;
    private WatchlistFilterSidebar filterSidebar;
    /** Set just before the reload that follows a token refresh, and cleared as that load starts. */
    private boolean reloadAfterRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlist);

        // The shared auth manager is only read for its token and asked to refresh or log out; the
        // activity holds no token of its own.
        authManager = SupabaseAuthManager.getInstance(this);
        apiService = new WatchlistApiService();

        watchlistRecycler = findViewById(R.id.watchlist_recycler);
        loadingProgress = findViewById(R.id.watchlist_loading);
        messageText = findViewById(R.id.watchlist_message);

        adapter = new WatchlistCardAdapter();
        // Four cards per grid row.
        watchlistRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        watchlistRecycler.setAdapter(adapter);
        // The whole item goes into the intent under the key "item"; the clicked position is
        // ignored.
        adapter.setOnItemClickedListener((item, position) -> {
            Intent intent = new Intent(this, WatchlistDetailActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        });

        // The sidebar gets the grid so it can move focus between its controls and the cards. It
        // must exist before loadWatchlist, because every success path calls into it.
        filterSidebar = new WatchlistFilterSidebar(
                this,
                findViewById(R.id.filter_sidebar_scroll),
                findViewById(R.id.filter_sidebar_content),
                watchlistRecycler,
                this::showFilteredItems);

        // The only load started by the activity itself; later loads come from the refresh path.
        loadWatchlist();
    }

    private void loadWatchlist() {
        loadingProgress.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        // The flag is copied into a final local and cleared at once, so only this load's callbacks
        // see it. Trace: the first load captures false and gets a 401, so it refreshes and sets
        // the flag. The reload captures true and clears the flag, and a second 401 on it then logs
        // out instead of refreshing again.
        final boolean afterRefresh = reloadAfterRefresh;
        reloadAfterRefresh = false;

        String accessToken = authManager.getAccessToken();
        // With no token there is no session to load. The spinner is left visible because the
        // activity finishes right away.
        if (accessToken == null) {
            navigateToLogin();
            return;
        }

        apiService.getWatchlist(accessToken, new WatchlistApiService.WatchlistCallback() {
            @Override
            public void onSuccess(List<WatchlistItem> items) {
                loadingProgress.setVisibility(View.GONE);
                // The source must be set before showFilteredItems, because getFilteredItems works
                // from it.
                filterSidebar.setSourceItems(items);
                showFilteredItems();
                // Focus goes to the sidebar only once data exists, so the first D-pad press lands
                // on a filter.
                filterSidebar.requestFocusFirstControl();
            }

            @Override
            public void onError(String errorMsg) {
                loadingProgress.setVisibility(View.GONE);
                // The grid keeps any items it already showed; the error text is shown alongside
                // them.
                showMessage(errorMsg);
            }

            @Override
            public void onUnauthorized() {
                // Refreshed once; a 401 on the reload after it signs out.
                if (afterRefresh) {
                    authManager.logout();
                    navigateToLogin();
                    return;
                }
                // The new token passed to onSuccess is not used; the reload reads the token from
                // the auth manager again.
                authManager.refreshToken(new SupabaseAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(String newToken) {
                        // Set before calling loadWatchlist, which reads and clears the flag as its
                        // first step.
                        reloadAfterRefresh = true;
                        loadWatchlist();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        authManager.logout();
                        navigateToLogin();
                    }
                });
            }
        });
    }

    /** The sidebar's onChanged: shows the filtered items and re-points left focus after a rebuild. */
    private void showFilteredItems() {
        List<WatchlistItem> filtered = filterSidebar.getFilteredItems();
        adapter.setItems(filtered);
        // Called after setItems so left focus from the grid points at the sidebar's current,
        // rebuilt controls.
        filterSidebar.syncRecyclerNextFocusLeft();
        // An empty list gets one of two texts. With no filter active it means the watchlist itself
        // is empty. With a filter active it means the items exist but none match.
        if (filtered.isEmpty()) {
            showMessage(filterSidebar.hasActiveFilters()
                    ? getString(R.string.watchlist_no_matches)
                    : getString(R.string.watchlist_empty));
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    private void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from login cannot return to
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
