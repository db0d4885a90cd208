/*
 * Shows the signed-in user's watchlist in a two-column grid, with a bottom bar that opens a sort
 * sheet and a filter sheet. On create it binds views, fetches the list with the stored access
 * token, and switches between loading, content, empty and error panels. The full list is kept in
 * allWatchlistItems, and the sheet activity reads and edits the same FilterState object through a
 * static field. onResume reapplies that state after the sheet closes. Filtering and sorting run
 * locally over the kept list, so the list is fetched again only on create, on retry and after a
 * token refresh.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.api.WatchlistApiService;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneWatchlistActivity extends FragmentActivity {

    private SupabaseAuthManager authManager;
    private WatchlistApiService apiService;

    private RecyclerView watchlistGrid;
    private TextView itemCountText;
    private TextView statusFilterText;
    private TextView filterNoMatchesText;
    private TextView emptyText;
    private TextView errorMessage;
    private TextView userEmailText;
    private TextView filterCountBadge;
    private Button logoutButton;
    private Button retryButton;
    private ProgressBar loadingProgress;
    private LinearLayout errorContainer;
    private LinearLayout sortButton;
    private LinearLayout filterButton;
    private View bottomBar;

    private PhoneWatchlistCardAdapter adapter;

    /**
     * Unfiltered list from the last load. Each load replaces the reference rather than changing
     * the list in place, and the sheet receives this same reference as sourceItems.
     */
    private List<WatchlistItem> allWatchlistItems = new ArrayList<>();
    /**
     * One instance for the activity's lifetime, handed to the sheet by reference through a static
     * field. The sheet's edits land here directly, and nothing is passed back in a result.
     */
    private final PhoneFilterSheetActivity.FilterState filterState = new PhoneFilterSheetActivity.FilterState();
    /**
     * Lets onResume tell a return from the sheet apart from any other resume, so filters are
     * reapplied only in that case.
     */
    private boolean filterSheetOpen = false;
    /** Set just before the reload that follows a token refresh, and cleared as that load starts. */
    private boolean reloadAfterRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_watchlist);

        authManager = SupabaseAuthManager.getInstance(this);
        apiService = new WatchlistApiService();

        // bindViews must run first, because setupGrid and setupListeners use the view fields it
        // fills.
        bindViews();
        setupGrid();
        setupListeners();

        String userEmail = authManager.getUserEmail();
        // With no stored email the text view keeps whatever its layout sets.
        if (userEmail != null) {
            userEmailText.setText(userEmail);
        }

        loadWatchlist();
    }

    private void bindViews() {
        watchlistGrid = findViewById(R.id.watchlist_grid);
        itemCountText = findViewById(R.id.item_count_text);
        statusFilterText = findViewById(R.id.status_filter_text);
        filterNoMatchesText = findViewById(R.id.filter_no_matches_text);
        emptyText = findViewById(R.id.empty_text);
        errorMessage = findViewById(R.id.error_message);
        userEmailText = findViewById(R.id.user_email_text);
        filterCountBadge = findViewById(R.id.filter_count_badge);
        logoutButton = findViewById(R.id.logout_button);
        retryButton = findViewById(R.id.retry_button);
        loadingProgress = findViewById(R.id.loading_progress);
        errorContainer = findViewById(R.id.error_container);
        sortButton = findViewById(R.id.sort_button);
        filterButton = findViewById(R.id.filter_button);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    private void setupGrid() {
        adapter = new PhoneWatchlistCardAdapter();
        // Span count 2 gives two cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        watchlistGrid.setLayoutManager(layoutManager);
        watchlistGrid.setAdapter(adapter);

        adapter.setOnItemClickedListener((item, position) -> {
            Intent intent = new Intent(this, PhoneWatchlistDetailActivity.class);
            // This putExtra overload needs WatchlistItem to be Serializable or Parcelable, and the
            // detail screen reads it back under the key "item".
            intent.putExtra("item", item);
            startActivity(intent);
        });
    }

    private void setupListeners() {
        logoutButton.setOnClickListener(v -> {
            // The session is cleared before leaving, so the login screen starts signed out.
            authManager.logout();
            navigateToLogin();
        });
        retryButton.setOnClickListener(v -> loadWatchlist());
        sortButton.setOnClickListener(v -> openSortSheet());
        filterButton.setOnClickListener(v -> openFilterSheet());
    }

    private void openSortSheet() {
        // Points the sheet at the current list; this differs from openFilterSheet only in the
        // "mode" extra.
        filterState.sourceItems = allWatchlistItems;
        PhoneFilterSheetActivity.sharedState = filterState;
        filterSheetOpen = true;
        Intent intent = new Intent(this, PhoneFilterSheetActivity.class);
        intent.putExtra("mode", "sort");
        startActivity(intent);
    }

    private void openFilterSheet() {
        filterState.sourceItems = allWatchlistItems;
        PhoneFilterSheetActivity.sharedState = filterState;
        filterSheetOpen = true;
        Intent intent = new Intent(this, PhoneFilterSheetActivity.class);
        intent.putExtra("mode", "filter");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (filterSheetOpen) {
            // The flag is cleared before filtering so a later ordinary resume does not filter
            // again.
            filterSheetOpen = false;
            applyFilters();
        }
    }

    private void loadWatchlist() {
        showLoading();
        // The flag is read and cleared at the start, so only the load right after a refresh counts
        // as the second try. A later load from the retry button refreshes again on a 401.
        final boolean afterRefresh = reloadAfterRefresh;
        reloadAfterRefresh = false;

        String accessToken = authManager.getAccessToken();
        // With no token no request is made; the activity finishes while the loading panel is still
        // showing.
        if (accessToken == null) {
            navigateToLogin();
            return;
        }

        apiService.getWatchlist(accessToken, new WatchlistApiService.WatchlistCallback() {
            @Override
            public void onSuccess(List<WatchlistItem> items) {
                // A null or empty result goes to the empty panel, so showContent sees only
                // non-empty lists from here.
                if (items == null || items.isEmpty()) {
                    showEmpty();
                } else {
                    showContent(items);
                }
            }

            @Override
            public void onError(String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onUnauthorized() {
                // On a 401, the token is refreshed once and the whole load runs again with the
                // stored token. If the refresh fails, or the reload after it is refused too, the
                // session is dropped and the user goes back to login.
                if (afterRefresh) {
                    authManager.logout();
                    navigateToLogin();
                    return;
                }
                authManager.refreshToken(new SupabaseAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(String newToken) {
                        // Set before the call so the new loadWatchlist captures it. Trace: first
                        // 401 with afterRefresh false leads to a refresh, which sets this flag.
                        // The reload copies true and clears the flag, so a second 401 logs out.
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

    /**
     * Hiding the bottom bar keeps sort and filter from opening while a load is running.
     */
    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        watchlistGrid.setVisibility(View.GONE);
        filterNoMatchesText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Runs on every load that returns items, including a retry or a reload after refresh.
     */
    private void showContent(List<WatchlistItem> items) {
        loadingProgress.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);

        // Guards against null, though the success callback already sends null to showEmpty.
        allWatchlistItems = items != null ? items : new ArrayList<>();
        filterState.sourceItems = allWatchlistItems;
        // Every load resets all filters and the sort to "popularity". That value matches neither
        // named case in buildSortComparator, so the default popularity comparator applies.
        filterState.selectedPlatforms.clear();
        filterState.selectedGenres.clear();
        filterState.selectedLengthId = null;
        filterState.selectedMediaKind = null;
        filterState.selectedLanguageCode = null;
        filterState.selectedMinVote = null;
        filterState.selectedSortOrder = "popularity";

        applyFilters();
    }

    /**
     * Rebuilds the grid from the full list each time. Example: with 20 items and 5 matching, the
     * label reads "Showing 5 of 20 items". With no match it reads "0 of 20 items match", and with
     * no filters "20 items in watchlist".
     */
    private void applyFilters() {
        List<WatchlistItem> filtered = getFilteredItems();
        boolean hasActiveFilter = hasActiveFilters();

        statusFilterText.setText(hasActiveFilter ? "Filters on" : "All items");
        updateFilterBadge();

        if (filtered.isEmpty()) {
            // Empties the adapter so old cards don't stay bound behind the hidden grid.
            adapter.setItems(filtered);
            filterNoMatchesText.setVisibility(View.VISIBLE);
            watchlistGrid.setVisibility(View.GONE);
            if (!allWatchlistItems.isEmpty()) {
                itemCountText.setText("0 of " + allWatchlistItems.size() + " items match");
            } else {
                // Reached when the list itself is empty, for example on a resume after the sheet
                // following showEmpty.
                itemCountText.setText("0 items in watchlist");
            }
            return;
        }

        filterNoMatchesText.setVisibility(View.GONE);
        watchlistGrid.setVisibility(View.VISIBLE);
        adapter.setItems(filtered);

        if (hasActiveFilter) {
            itemCountText.setText("Showing " + filtered.size() + " of " + allWatchlistItems.size() + " items");
        } else {
            itemCountText.setText(allWatchlistItems.size() + " items in watchlist");
        }
    }

    /**
     * Counts categories, not selected values. Two platforms and one genre give a badge of 2. The
     * sort order never adds to the count.
     */
    private void updateFilterBadge() {
        int count = 0;
        if (!filterState.selectedPlatforms.isEmpty()) count++;
        if (!filterState.selectedGenres.isEmpty()) count++;
        if (filterState.selectedLengthId != null) count++;
        if (filterState.selectedMediaKind != null) count++;
        if (filterState.selectedLanguageCode != null) count++;
        if (filterState.selectedMinVote != null) count++;
        if (count > 0) {
            filterCountBadge.setText(String.valueOf(count));
            filterCountBadge.setVisibility(View.VISIBLE);
        } else {
            filterCountBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the same six conditions as updateFilterBadge, so the two must change together.
     */
    private boolean hasActiveFilters() {
        return !filterState.selectedPlatforms.isEmpty()
                || !filterState.selectedGenres.isEmpty()
                || filterState.selectedLengthId != null
                || filterState.selectedMediaKind != null
                || filterState.selectedLanguageCode != null
                || filterState.selectedMinVote != null;
    }

    /**
     * Builds a new filtered list and sorts that, so allWatchlistItems keeps its loaded order.
     */
    private List<WatchlistItem> getFilteredItems() {
        List<WatchlistItem> result = new ArrayList<>();
        for (WatchlistItem item : allWatchlistItems) {
            if (matchesFilters(item)) {
                result.add(item);
            }
        }
        Collections.sort(result, buildSortComparator());
        return result;
    }

    /**
     * All active categories must match, but within platforms or genres one hit is enough. Example:
     * genres {Drama, Comedy} match an item whose tokens are [Comedy, Family].
     */
    private boolean matchesFilters(WatchlistItem item) {
        if (!filterState.selectedPlatforms.isEmpty()
                && !filterState.selectedPlatforms.contains(item.getFilterPlatformKey())) {
            return false;
        }
        if (!filterState.selectedGenres.isEmpty()) {
            List<String> genreTokens = item.getGenreTokens();
            boolean genreMatch = false;
            for (String selectedGenre : filterState.selectedGenres) {
                if (genreTokens.contains(selectedGenre)) {
                    genreMatch = true;
                    break;
                }
            }
            if (!genreMatch) return false;
        }
        if (filterState.selectedLengthId != null
                && !runtimeBucketMatches(filterState.selectedLengthId, item.getRuntimeMinutes())) {
            return false;
        }
        if (filterState.selectedMediaKind != null
                && !filterState.selectedMediaKind.equals(item.getNormalizedMediaKind())) {
            return false;
        }
        if (filterState.selectedLanguageCode != null) {
            // Items with no language code are dropped whenever a language is chosen, and the match
            // ignores case.
            String lang = item.getFilterLanguageCode();
            if (lang == null || !lang.equalsIgnoreCase(filterState.selectedLanguageCode)) {
                return false;
            }
        }
        if (filterState.selectedMinVote != null) {
            double rating = item.getDisplayRating();
            // A rating of 0 or below counts as unrated and is dropped under any minimum. With a
            // minimum of 7.0, 6.9 fails and 7.0 passes.
            if (rating <= 0 || rating < filterState.selectedMinVote) {
                return false;
            }
        }
        return true;
    }

    /**
     * Buckets in minutes: short 1–89, medium 90–120 inclusive, long 121 and up, and unknown for
     * null or ≤0. Any other id matches no item, so the grid would be empty.
     */
    private static boolean runtimeBucketMatches(String bucketId, Integer runtimeMinutes) {
        if ("short".equals(bucketId)) {
            return runtimeMinutes != null && runtimeMinutes > 0 && runtimeMinutes < 90;
        }
        if ("medium".equals(bucketId)) {
            return runtimeMinutes != null && runtimeMinutes >= 90 && runtimeMinutes <= 120;
        }
        if ("long".equals(bucketId)) {
            return runtimeMinutes != null && runtimeMinutes > 120;
        }
        if ("unknown".equals(bucketId)) {
            return runtimeMinutes == null || runtimeMinutes <= 0;
        }
        return false;
    }

    /**
     * Each order sorts by score from high to low and breaks ties by newest createdAt. Any sort
     * value other than "rating" or "released", null included, falls to popularity.
     */
    private Comparator<WatchlistItem> buildSortComparator() {
        String sortOrder = filterState.selectedSortOrder;
        if ("rating".equals(sortOrder)) {
            return (left, right) -> {
                int cmp = Double.compare(right.getSortRatingScore(), left.getSortRatingScore());
                if (cmp != 0) return cmp;
                return compareCreatedAtDesc(left, right);
            };
        }
        if ("released".equals(sortOrder)) {
            return (left, right) -> {
                int cmp = Long.compare(right.getSortReleaseMillis(), left.getSortReleaseMillis());
                if (cmp != 0) return cmp;
                return compareCreatedAtDesc(left, right);
            };
        }
        return (left, right) -> {
            int cmp = Double.compare(right.getSortPopularityScore(), left.getSortPopularityScore());
            if (cmp != 0) return cmp;
            return compareCreatedAtDesc(left, right);
        };
    }

    /**
     * Later createdAt strings come first and nulls go last. The string comparison gives time order
     * only when all values share one fixed-width format.
     */
    private static int compareCreatedAtDesc(WatchlistItem left, WatchlistItem right) {
        String leftCreated = left.getCreatedAt();
        String rightCreated = right.getCreatedAt();
        if (leftCreated == null && rightCreated == null) return 0;
        if (leftCreated == null) return 1;
        if (rightCreated == null) return -1;
        return rightCreated.compareTo(leftCreated);
    }

    private void showEmpty() {
        loadingProgress.setVisibility(View.GONE);
        watchlistGrid.setVisibility(View.GONE);
        filterNoMatchesText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        itemCountText.setText("0 items in watchlist");
        // Clears the kept list so a sheet opened later sees no items. filterState is left as it
        // was.
        allWatchlistItems = new ArrayList<>();
    }

    private void showError(String message) {
        loadingProgress.setVisibility(View.GONE);
        watchlistGrid.setVisibility(View.GONE);
        filterNoMatchesText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        // The previous allWatchlistItems is kept, but the bottom bar is hidden, so it can't be
        // sorted or filtered until a load succeeds.
        bottomBar.setVisibility(View.GONE);
    }

    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops this task's back stack, so back from login does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
