/*
 * Builds a D-pad-driven filter sidebar for a watchlist and applies its selections to a list of
 * items. setSourceItems copies the items, resets every selection and rebuilds the sidebar's views.
 * Each section appears only when the items contain values for it, and each checkbox's listener
 * writes into the selection fields. After a change it runs the onChanged callback, and the caller
 * can then read getFilteredItems, which keeps the items that pass every active criterion and sorts
 * them by the chosen order. The single-select sections share one flag, so unchecking sibling boxes
 * never re-enters their handlers, and the focus helpers link the sidebar's controls with the
 * recycler for left and right D-pad moves.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Filter side panel: Sort, media kind, Genre (multi-toggle), content language, runtime length,
 * minimum rating (single-select) and streaming service (multi-toggle).
 */
final class WatchlistFilterSidebar {

    /** Runtime buckets for Length (sidebar). */
    private static final RuntimeBucket[] RUNTIME_BUCKETS = {
            new RuntimeBucket("short", "< 90 min"),
            new RuntimeBucket("medium", "90 – 120 min"),
            new RuntimeBucket("long", "2h+"),
            new RuntimeBucket("unknown", "Unknown")
    };

    /**
     * Choices for the single-select minimum rating. Each min is stored in selectedMinVote and
     * compared against the item's display rating in matches. The label is only the visible row
     * text.
     */
    private static final RatingThreshold[] RATING_THRESHOLDS = {
            new RatingThreshold(6.0, "6.0+"),
            new RatingThreshold(6.5, "6.5+"),
            new RatingThreshold(7.0, "7.0+"),
            new RatingThreshold(7.5, "7.5+"),
            new RatingThreshold(8.0, "8.0+"),
            new RatingThreshold(8.5, "8.5+"),
            new RatingThreshold(9.0, "9.0+")
    };

    /**
     * Lookup from a trimmed, lower-cased platform key to its display label, used only by
     * formatPlatformLabel. Keys must therefore be written in lower case to be found. Several
     * spellings map to one label, while "max" maps to its own label, separate from the hbo
     * variants.
     */
    private static final Map<String, String> PLATFORM_DISPLAY_NAMES = new HashMap<>();
    static {
        PLATFORM_DISPLAY_NAMES.put("apple-tv", "Apple TV");
        PLATFORM_DISPLAY_NAMES.put("apple_tv", "Apple TV");
        PLATFORM_DISPLAY_NAMES.put("appletv", "Apple TV");
        PLATFORM_DISPLAY_NAMES.put("apple tv", "Apple TV");
        PLATFORM_DISPLAY_NAMES.put("apple-tv+", "Apple TV+");
        PLATFORM_DISPLAY_NAMES.put("apple_tv+", "Apple TV+");
        PLATFORM_DISPLAY_NAMES.put("hotstar", "Hotstar");
        PLATFORM_DISPLAY_NAMES.put("disney-plus-hotstar", "Hotstar");
        PLATFORM_DISPLAY_NAMES.put("disney_plus_hotstar", "Hotstar");
        PLATFORM_DISPLAY_NAMES.put("netflix", "Netflix");
        PLATFORM_DISPLAY_NAMES.put("prime-video", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("prime_video", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("primevideo", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("prime video", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("amazon-prime", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("amazon_prime", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("amazon-prime-video", "Prime Video");
        PLATFORM_DISPLAY_NAMES.put("disney+", "Disney+");
        PLATFORM_DISPLAY_NAMES.put("disney-plus", "Disney+");
        PLATFORM_DISPLAY_NAMES.put("disneyplus", "Disney+");
        PLATFORM_DISPLAY_NAMES.put("hulu", "Hulu");
        PLATFORM_DISPLAY_NAMES.put("hbo-max", "HBO Max");
        PLATFORM_DISPLAY_NAMES.put("hbo_max", "HBO Max");
        PLATFORM_DISPLAY_NAMES.put("hbomax", "HBO Max");
        PLATFORM_DISPLAY_NAMES.put("max", "Max");
        PLATFORM_DISPLAY_NAMES.put("peacock", "Peacock");
        PLATFORM_DISPLAY_NAMES.put("paramount+", "Paramount+");
        PLATFORM_DISPLAY_NAMES.put("paramount-plus", "Paramount+");
        PLATFORM_DISPLAY_NAMES.put("paramountplus", "Paramount+");
        PLATFORM_DISPLAY_NAMES.put("mubi", "MUBI");
        PLATFORM_DISPLAY_NAMES.put("jio-cinema", "JioCinema");
        PLATFORM_DISPLAY_NAMES.put("jiocinema", "JioCinema");
        PLATFORM_DISPLAY_NAMES.put("zee5", "ZEE5");
        PLATFORM_DISPLAY_NAMES.put("sonyliv", "SonyLIV");
        PLATFORM_DISPLAY_NAMES.put("sony-liv", "SonyLIV");
    }

    /**
     * Used to create every view and to read the display density in dp.
     */
    private final Context context;
    /**
     * Scrolled back to the top after each rebuild, and used to post focus requests.
     */
    private final ScrollView scrollView;
    /**
     * Holds all generated sidebar views; rebuildUi clears it and fills it again from scratch.
     */
    private final LinearLayout content;
    /**
     * Target of right-focus moves from sidebar controls; its left focus is pointed at the first
     * sidebar control.
     */
    private final RecyclerView watchlistRecycler;
    /**
     * Run after every selection change, so the owner can read getFilteredItems again.
     */
    private final Runnable onChanged;

    /**
     * Private copy of the unfiltered items; never null, because setSourceItems substitutes an
     * empty list.
     */
    private List<WatchlistItem> sourceItems = new ArrayList<>();

    /**
     * Sort choices; each id is also the tag of its checkbox, which lets onSortChecked find the
     * Popularity row again.
     */
    private enum SortOrder {
        POPULARITY("popularity"),
        RATING("rating"),
        RELEASED("released");

        private final String id;

        SortOrder(String id) {
            this.id = id;
        }
    }

    /**
     * Multi-select sets; an empty set means no filtering on that dimension. Insertion order is
     * kept but does not affect matching.
     */
    private final Set<String> selectedPlatforms = new LinkedHashSet<>();
    private final Set<String> selectedGenres = new LinkedHashSet<>();
    /** Single-select runtime length bucket id; null = all lengths. */
    @Nullable
    private String selectedLengthId;
    /** Single-select; prevents recursive listener callbacks when syncing checkboxes. */
    private boolean suppressSingleSelectCallbacks;
    /** {@code "movie"} or {@code "tv"}; null = both. */
    @Nullable
    private String selectedMediaKind;
    /** Language code (e.g. {@code en}); null = any language. */
    @Nullable
    private String selectedLanguageCode;
    /** Single-select minimum rating; null = any rating. */
    @Nullable
    private Double selectedMinVote;
    /**
     * Starts at Popularity and falls back to it whenever the selected sort box is unchecked, so a
     * sort order is always set.
     */
    private SortOrder selectedSortOrder = SortOrder.POPULARITY;

    /**
     * Only stores the collaborators; no rows exist until setSourceItems triggers the first
     * rebuild.
     */
    WatchlistFilterSidebar(
            Context context,
            ScrollView scrollView,
            LinearLayout content,
            RecyclerView watchlistRecycler,
            Runnable onChanged) {
        this.context = context;
        this.scrollView = scrollView;
        this.content = content;
        this.watchlistRecycler = watchlistRecycler;
        this.onChanged = onChanged;
        // Clipping is turned off on the scroll view and the container so row backgrounds and
        // children can draw past their bounds.
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        content.setClipChildren(false);
    }

    /**
     * Resets all filters and the sort order to Popularity, then rebuilds the views. It does not
     * run onChanged, so the caller must read getFilteredItems itself after calling this.
     */
    void setSourceItems(@Nullable List<WatchlistItem> items) {
        sourceItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        selectedPlatforms.clear();
        selectedGenres.clear();
        selectedLengthId = null;
        selectedMediaKind = null;
        selectedLanguageCode = null;
        selectedMinVote = null;
        selectedSortOrder = SortOrder.POPULARITY;
        rebuildUi();
    }

    /**
     * Builds a new list each time, so sourceItems itself is neither filtered nor reordered.
     */
    List<WatchlistItem> getFilteredItems() {
        List<WatchlistItem> out = new ArrayList<>();
        for (WatchlistItem item : sourceItems) {
            if (matches(item)) {
                out.add(item);
            }
        }
        Collections.sort(out, buildSortComparator());
        return out;
    }

    /**
     * The sort order is not counted: only a non-empty set or a non-null single selection makes
     * this true.
     */
    boolean hasActiveFilters() {
        return !selectedPlatforms.isEmpty()
                || !selectedGenres.isEmpty()
                || selectedLengthId != null
                || selectedMediaKind != null
                || selectedLanguageCode != null
                || selectedMinVote != null;
    }

    /**
     * Criteria are combined with AND across sections but with OR inside the multi-select sections.
     * For example, with genres {Drama, Comedy} and platform {netflix}, an item tagged only Comedy
     * on netflix passes, while a Drama item on hulu fails the platform check.
     */
    private boolean matches(WatchlistItem item) {
        // Exact match on the raw platform key, the same value collectPlatforms used to build the
        // rows.
        if (!selectedPlatforms.isEmpty() && !selectedPlatforms.contains(item.getFilterPlatformKey())) {
            return false;
        }
        if (!selectedGenres.isEmpty()) {
            List<String> tokens = item.getGenreTokens();
            boolean any = false;
            for (String g : selectedGenres) {
                // Case-sensitive exact token match; the selectable genres come from the same
                // getGenreTokens lists.
                if (tokens.contains(g)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        if (selectedLengthId != null) {
            // An id without a bucket rejects every item rather than disabling the filter.
            RuntimeBucket b = findBucket(selectedLengthId);
            if (b == null || !b.matches(item.getRuntimeMinutes())) {
                return false;
            }
        }
        // Items whose normalized kind is null never pass once a kind is selected.
        if (selectedMediaKind != null && !selectedMediaKind.equals(item.getNormalizedMediaKind())) {
            return false;
        }
        if (selectedLanguageCode != null) {
            String lang = item.getFilterLanguageCode();
            // Compared ignoring case, so "EN" on an item matches a selected "en".
            if (lang == null || !lang.equalsIgnoreCase(selectedLanguageCode)) {
                return false;
            }
        }
        if (selectedMinVote != null) {
            double r = item.getDisplayRating();
            // Once any minimum is set, items with a rating of zero or less are dropped. For
            // example, with 7.0+ an item rated 6.9 fails, 7.0 passes and 0 fails as unrated.
            if (r <= 0 || r < selectedMinVote) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every order is descending on its own score and breaks ties by createdAt, newest string
     * first. The switch's default also covers Popularity.
     */
    private Comparator<WatchlistItem> buildSortComparator() {
        switch (selectedSortOrder) {
            case RATING:
                return (a, b) -> {
                    // Operands are reversed (b before a) to get descending order.
                    int c = Double.compare(b.getSortRatingScore(), a.getSortRatingScore());
                    if (c != 0) {
                        return c;
                    }
                    return compareCreatedAtDesc(a, b);
                };
            case RELEASED:
                return (a, b) -> {
                    int c = Long.compare(b.getSortReleaseMillis(), a.getSortReleaseMillis());
                    if (c != 0) {
                        return c;
                    }
                    return compareCreatedAtDesc(a, b);
                };
            case POPULARITY:
            default:
                return (a, b) -> {
                    int c = Double.compare(b.getSortPopularityScore(), a.getSortPopularityScore());
                    if (c != 0) {
                        return c;
                    }
                    return compareCreatedAtDesc(a, b);
                };
        }
    }

    /**
     * Compares the createdAt values as plain strings, with operands reversed so the larger string
     * sorts first.
     */
    private static int compareCreatedAtDesc(WatchlistItem a, WatchlistItem b) {
        String ca = a.getCreatedAt();
        String cb = b.getCreatedAt();
        if (ca == null && cb == null) {
            return 0;
        }
        if (ca == null) {
            // Items with no createdAt go after those that have one; two nulls count as equal.
            return 1;
        }
        if (cb == null) {
            return -1;
        }
        return cb.compareTo(ca);
    }

    @Nullable
    private static RuntimeBucket findBucket(@Nullable String id) {
        for (RuntimeBucket b : RUNTIME_BUCKETS) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Runtime bucket; the id alone decides which minute range matches, and the label is only shown
     * in the row.
     */
    private static final class RuntimeBucket {
        final String id;
        final String label;

        RuntimeBucket(String id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * Ranges: short is 1 to 89, medium is 90 to 120 inclusive, long is above 120, and unknown
         * is null or at most 0. Every value falls into exactly one of these. For example, 120 is
         * medium, 121 is long and 0 is unknown. An unrecognized id matches nothing.
         */
        boolean matches(@Nullable Integer m) {
            if ("short".equals(id)) {
                return m != null && m > 0 && m < 90;
            }
            if ("medium".equals(id)) {
                return m != null && m >= 90 && m <= 120;
            }
            if ("long".equals(id)) {
                return m != null && m > 120;
            }
            if ("unknown".equals(id)) {
                return m == null || m <= 0;
            }
            return false;
        }
    }

    private static final class RatingThreshold {
        final double min;
        final String label;

        RatingThreshold(double min, String label) {
            this.min = min;
            this.label = label;
        }
    }

    /**
     * Rebuilds every section in a fixed order from sourceItems and the current selections. Each
     * checkbox gets its checked state before its listener is attached, so restoring state does not
     * run any handler or onChanged. All previous views are discarded, so any view references or
     * focus ids set on them go stale.
     */
    private void rebuildUi() {
        content.removeAllViews();
        addHeading("Filters");

        addSectionTitle("Sort by");
        LinearLayout sortSection = sectionContainer();
        addSortRow(sortSection, SortOrder.POPULARITY, "Popularity");
        addSortRow(sortSection, SortOrder.RATING, "Rating");
        addSortRow(sortSection, SortOrder.RELEASED, "Released");
        content.addView(sortSection);

        // Every item whose kind is not "tv" counts as a movie, including items with a null kind.
        boolean hasMovies = false;
        boolean hasTv = false;
        for (WatchlistItem wi : sourceItems) {
            if ("tv".equals(wi.getNormalizedMediaKind())) {
                hasTv = true;
            } else {
                hasMovies = true;
            }
        }
        // For a non-empty list at least one of the two flags is set, so the section is skipped
        // only when there are no items.
        if (hasMovies || hasTv) {
            addSectionTitle("Show / Movie");
            LinearLayout mediaSection = sectionContainer();
            if (hasMovies) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag("movie");
                cb.setButtonDrawable(R.drawable.filter_single_select_btn);
                wireDpadActivate(cb);
                mediaSection.addView(buildLabeledFilterRow(cb, "Movie"));
                // Set before the listener is attached (see above), so restoring state does not
                // call onMediaChecked.
                cb.setChecked("movie".equals(selectedMediaKind));
                cb.setOnCheckedChangeListener((b, on) ->
                        onMediaChecked(mediaSection, cb, "movie", on));
                wireFocusHorizontal(cb);
            }
            if (hasTv) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag("tv");
                cb.setButtonDrawable(R.drawable.filter_single_select_btn);
                wireDpadActivate(cb);
                mediaSection.addView(buildLabeledFilterRow(cb, "TV show"));
                cb.setChecked("tv".equals(selectedMediaKind));
                cb.setOnCheckedChangeListener((b, on) ->
                        onMediaChecked(mediaSection, cb, "tv", on));
                wireFocusHorizontal(cb);
            }
            content.addView(mediaSection);
        }

        // Only genres present in at least one item get a row.
        List<String> genres = collectGenres();
        if (!genres.isEmpty()) {
            addSectionTitle("Genre");
            LinearLayout genreSection = sectionContainer();
            for (String g : genres) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag(g);
                cb.setButtonDrawable(R.drawable.filter_multi_select_btn);
                wireDpadActivate(cb);
                genreSection.addView(buildLabeledFilterRow(cb, g));
                cb.setChecked(selectedGenres.contains(g));
                // Multi-select rows change only their own set entry and uncheck no siblings, so
                // they need no suppression flag.
                cb.setOnCheckedChangeListener((b, on) -> {
                    if (on) {
                        selectedGenres.add(g);
                    } else {
                        selectedGenres.remove(g);
                    }
                    onChanged.run();
                });
                wireFocusHorizontal(cb);
            }
            content.addView(genreSection);
        }

        List<String> langCodes = collectLanguageCodes();
        if (!langCodes.isEmpty()) {
            addSectionTitle("Language");
            LinearLayout languageSection = sectionContainer();
            for (String code : langCodes) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag(code);
                cb.setButtonDrawable(R.drawable.filter_single_select_btn);
                wireDpadActivate(cb);
                languageSection.addView(buildLabeledFilterRow(cb, languageLabelForCode(code)));
                cb.setChecked(code.equals(selectedLanguageCode));
                cb.setOnCheckedChangeListener((b, on) ->
                        onLanguageChecked(languageSection, cb, code, on));
                wireFocusHorizontal(cb);
            }
            content.addView(languageSection);
        }

        // Only buckets that at least one item falls into are offered.
        List<RuntimeBucket> lengthBuckets = collectRuntimeBucketsInUse();
        if (!lengthBuckets.isEmpty()) {
            addSectionTitle("Length");
            LinearLayout lengthSection = sectionContainer();
            for (RuntimeBucket bucket : lengthBuckets) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag(bucket.id);
                cb.setButtonDrawable(R.drawable.filter_single_select_btn);
                wireDpadActivate(cb);
                lengthSection.addView(buildLabeledFilterRow(cb, bucket.label));
                cb.setChecked(bucket.id.equals(selectedLengthId));
                cb.setOnCheckedChangeListener((b, on) ->
                        onLengthChecked(lengthSection, cb, bucket.id, on));
                wireFocusHorizontal(cb);
            }
            content.addView(lengthSection);
        }

        // Shown whenever there is any item, even when no item carries a rating.
        if (!sourceItems.isEmpty()) {
            addSectionTitle("Min. rating");
            LinearLayout ratingSection = sectionContainer();
            for (RatingThreshold threshold : RATING_THRESHOLDS) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                // The tag here is the threshold object, unlike the string tags in the other
                // sections.
                cb.setTag(threshold);
                cb.setButtonDrawable(R.drawable.filter_single_select_btn);
                wireDpadActivate(cb);
                ratingSection.addView(buildLabeledFilterRow(cb, threshold.label));
                // Exact double comparison works because selectedMinVote is only ever assigned from
                // one of these threshold values.
                cb.setChecked(
                        selectedMinVote != null
                                && Double.compare(selectedMinVote, threshold.min) == 0);
                cb.setOnCheckedChangeListener((b, on) ->
                        onRatingChecked(ratingSection, cb, threshold, on));
                wireFocusHorizontal(cb);
            }
            content.addView(ratingSection);
        }

        List<String> platforms = collectPlatforms();
        if (!platforms.isEmpty()) {
            addSectionTitle("Streaming service");
            LinearLayout platformSection = sectionContainer();
            for (String p : platforms) {
                AppCompatCheckBox cb = new AppCompatCheckBox(context);
                cb.setTag(p);
                cb.setButtonDrawable(R.drawable.filter_multi_select_btn);
                wireDpadActivate(cb);
                platformSection.addView(buildLabeledFilterRow(cb, formatPlatformLabel(p)));
                cb.setChecked(selectedPlatforms.contains(p));
                cb.setOnCheckedChangeListener((b, on) -> {
                    if (on) {
                        selectedPlatforms.add(p);
                    } else {
                        selectedPlatforms.remove(p);
                    }
                    onChanged.run();
                });
                wireFocusHorizontal(cb);
            }
            content.addView(platformSection);
        }

        // Clears every filter but keeps the sort order. It rebuilds first so the rows show the
        // cleared state, with no handler firing during the restore, and then runs onChanged once.
        TextView clearBtn = new TextView(context);
        clearBtn.setText("Clear all filters");
        clearBtn.setTextColor(ContextCompat.getColor(context, android.R.color.holo_blue_light));
        clearBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        clearBtn.setPadding(0, dp(18), 0, dp(8));
        clearBtn.setFocusable(true);
        clearBtn.setClickable(true);
        clearBtn.setBackgroundResource(android.R.drawable.list_selector_background);
        clearBtn.setOnClickListener(v -> {
            selectedPlatforms.clear();
            selectedGenres.clear();
            selectedLengthId = null;
            selectedMediaKind = null;
            selectedLanguageCode = null;
            selectedMinVote = null;
            rebuildUi();
            onChanged.run();
        });
        wireFocusHorizontal(clearBtn);
        content.addView(clearBtn);
        // Posted so the scroll runs on a later UI-thread pass, after the new children have been
        // added.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    /**
     * Sort rows follow the same single-select pattern as the other sections, but are handled by
     * onSortChecked.
     */
    private void addSortRow(LinearLayout sortSection, SortOrder order, String label) {
        AppCompatCheckBox cb = new AppCompatCheckBox(context);
        cb.setTag(order.id);
        cb.setButtonDrawable(R.drawable.filter_single_select_btn);
        wireDpadActivate(cb);
        sortSection.addView(buildLabeledFilterRow(cb, label));
        cb.setChecked(order == selectedSortOrder);
        cb.setOnCheckedChangeListener((b, on) -> onSortChecked(sortSection, cb, order, on));
        wireFocusHorizontal(cb);
    }

    /**
     * Keeps exactly one sort box checked. Checking a row selects its order and unchecks the
     * others. Unchecking the selected row falls back to Popularity and re-checks that row, so
     * unchecking Popularity itself simply checks it again. onChanged runs once per user toggle.
     */
    private void onSortChecked(LinearLayout section, CheckBox trigger, SortOrder order, boolean isChecked) {
        // The sibling changes made below fire this listener again; while the flag is set, those
        // nested calls return at once.
        if (suppressSingleSelectCallbacks) {
            return;
        }
        if (isChecked) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedSortOrder = order;
                uncheckOtherTogglesInSection(section, trigger);
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        } else if (order == selectedSortOrder) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedSortOrder = SortOrder.POPULARITY;
                for (int i = 0; i < section.getChildCount(); i++) {
                    View w = section.getChildAt(i);
                    CheckBox cb = findCheckBoxInFilterRow(w);
                    if (cb != null && SortOrder.POPULARITY.id.equals(cb.getTag())) {
                        cb.setChecked(true);
                        break;
                    }
                }
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        }
        onChanged.run();
    }

    /**
     * Points the recycler's left focus at the first focusable control under {@link #content}.
     */
    void syncRecyclerNextFocusLeft() {
        // The rows are recreated by each rebuild, so this must be called again after a rebuild to
        // point at the current first control.
        View first = findFirstFocusableIn(content);
        if (first != null) {
            // setNextFocusLeftId needs a real id, so the control gets a generated one when it has
            // none.
            if (first.getId() == View.NO_ID) {
                first.setId(View.generateViewId());
            }
            watchlistRecycler.setNextFocusLeftId(first.getId());
        }
    }

    /** Moves D-pad focus to the first focusable control in the sidebar. */
    void requestFocusFirstControl() {
        // Posted so the focus request runs after the pending view changes have been applied.
        scrollView.post(
                () -> {
                    View first = findFirstFocusableIn(content);
                    if (first != null) {
                        first.requestFocus();
                    }
                });
    }

    /**
     * Unlike sort, unchecking the selected length clears the filter back to all lengths. The
     * media, language and rating handlers below follow the same pattern.
     */
    private void onLengthChecked(LinearLayout section, CheckBox trigger, String id, boolean isChecked) {
        if (suppressSingleSelectCallbacks) {
            return;
        }
        if (isChecked) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedLengthId = id;
                uncheckOtherTogglesInSection(section, trigger);
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        } else if (id.equals(selectedLengthId)) {
            selectedLengthId = null;
        }
        onChanged.run();
    }

    private void onMediaChecked(LinearLayout section, CheckBox trigger, String kind, boolean isChecked) {
        if (suppressSingleSelectCallbacks) {
            return;
        }
        if (isChecked) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedMediaKind = kind;
                uncheckOtherTogglesInSection(section, trigger);
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        } else if (kind.equals(selectedMediaKind)) {
            selectedMediaKind = null;
        }
        onChanged.run();
    }

    private void onLanguageChecked(LinearLayout section, CheckBox trigger, String code, boolean isChecked) {
        if (suppressSingleSelectCallbacks) {
            return;
        }
        if (isChecked) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedLanguageCode = code;
                uncheckOtherTogglesInSection(section, trigger);
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        } else if (code.equals(selectedLanguageCode)) {
            selectedLanguageCode = null;
        }
        onChanged.run();
    }

    private void onRatingChecked(
            LinearLayout section,
            CheckBox trigger,
            RatingThreshold threshold,
            boolean isChecked) {
        if (suppressSingleSelectCallbacks) {
            return;
        }
        if (isChecked) {
            suppressSingleSelectCallbacks = true;
            try {
                selectedMinVote = threshold.min;
                uncheckOtherTogglesInSection(section, trigger);
            } finally {
                suppressSingleSelectCallbacks = false;
            }
        } else if (selectedMinVote != null && Double.compare(selectedMinVote, threshold.min) == 0) {
            selectedMinVote = null;
        }
        onChanged.run();
    }

    /**
     * Callers set suppressSingleSelectCallbacks first, so each unchecked sibling's listener
     * returns early and onChanged runs only once, from the trigger's handler.
     */
    private void uncheckOtherTogglesInSection(LinearLayout section, CheckBox except) {
        for (int i = 0; i < section.getChildCount(); i++) {
            View w = section.getChildAt(i);
            CheckBox cb = findCheckBoxInFilterRow(w);
            if (cb != null && cb != except) {
                cb.setChecked(false);
            }
        }
    }

    /**
     * The CheckBox is either the view itself or a direct child of a row {@link LinearLayout}
     * from {@link #buildLabeledFilterRow}.
     */
    private static CheckBox findCheckBoxInFilterRow(View w) {
        // Rows from buildLabeledFilterRow hold the checkbox as their first child; a view that has
        // no checkbox gives null and is skipped by callers.
        if (w instanceof CheckBox) {
            return (CheckBox) w;
        }
        if (w instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) w;
            for (int j = 0; j < vg.getChildCount(); j++) {
                View c = vg.getChildAt(j);
                if (c instanceof CheckBox) {
                    return (CheckBox) c;
                }
            }
        }
        return null;
    }

    /**
     * Fixed toggle size; row heights use the same value for {@code minHeight} and the checkbox
     * cell (see {@link #buildLabeledFilterRow}).
     */
    private int toggleSlotSizePx() {
        // 32dp, for example 64px at density 2.0.
        return dp(32);
    }

    /**
     * Row: toggle in a fixed-size cell, label in a weighted {@link TextView} that takes the
     * remaining row width.
     */
    private LinearLayout buildLabeledFilterRow(AppCompatCheckBox cb, String labelText) {
        // Native label would sit beside the button; use a separate TextView in the weighted column.
        cb.setText("");
        // Font padding is removed so the glyph centers in the fixed cell.
        cb.setIncludeFontPadding(false);

        final int cbSize = toggleSlotSizePx();
        cb.setMinWidth(cbSize);
        cb.setMinimumWidth(cbSize);
        cb.setMinHeight(cbSize);
        cb.setMinimumHeight(cbSize);
        cb.setGravity(Gravity.CENTER_VERTICAL);
        // Uniform padding around the toggle glyph.
        cb.setPaddingRelative(dp(4), dp(4), dp(4), dp(4));
        cb.setBackgroundColor(Color.TRANSPARENT);

        final LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        // At least one touch target height + vertical padding
        wrapper.setMinimumHeight(Math.max(dp(48), dp(8) + cbSize));
        wrapper.setPaddingRelative(dp(4), dp(6), dp(10), dp(6));
        // Row background reflects the toggle's state (e.g. focus).
        wrapper.setAddStatesFromChildren(true);
        wrapper.setBackgroundResource(R.drawable.filter_row_focused_bg);
        // D-pad focus is on the CheckBox (see wireDpadActivate); wrapper must stay non-focusable.
        wrapper.setFocusable(false);
        // Let children draw outside the row bounds.
        wrapper.setClipChildren(false);
        wrapper.setClipToPadding(false);

        // Fixed-size cell for the toggle.
        final LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(cbSize, cbSize);
        cbLp.gravity = Gravity.CENTER_VERTICAL;
        wrapper.addView(cb, cbLp);

        // Label with weight 1 takes the remaining row width.
        final TextView label = new TextView(context);
        label.setText(labelText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(0xFFCCDDEE);
        label.setIncludeFontPadding(false);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setFocusable(false);
        label.setClickable(false);
        final LinearLayout.LayoutParams labLp =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        labLp.gravity = Gravity.CENTER_VERTICAL;
        labLp.setMarginStart(dp(10));
        wrapper.addView(label, labLp);

        wrapper.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    /**
     * Makes the {@link CheckBox} focusable and toggles it on key down of
     * DPAD_CENTER / ENTER / NUMPAD_ENTER / gamepad A.
     */
    private void wireDpadActivate(final AppCompatCheckBox cb) {
        // Focusable in touch mode too, so the checkbox stays the focus target whatever the input
        // mode.
        cb.setFocusable(true);
        cb.setClickable(true);
        cb.setFocusableInTouchMode(true);
        cb.setOnKeyListener((v, keyCode, event) -> {
            // Only the first key-down event toggles the box; its auto-repeats are consumed without
            // toggling. Other actions return false and go on to default handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                if (event.getRepeatCount() == 0) {
                    // performClick toggles the checkbox, which fires its change listener like a
                    // touch would.
                    cb.performClick();
                }
                return true;
            }
            return false;
        });
    }

    private void wireFocusHorizontal(View v) {
        // Pressing right from any sidebar control moves focus to the recycler.
        v.setNextFocusRightId(watchlistRecycler.getId());
    }

    @Nullable
    private static View findFirstFocusableIn(ViewGroup root) {
        // Depth-first in child order. Hidden subtrees are skipped, and view groups are searched
        // but never returned, so the result is the first visible focusable leaf, such as a row's
        // checkbox. Returns null when there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v instanceof ViewGroup) {
                View inner = findFirstFocusableIn((ViewGroup) v);
                if (inner != null) {
                    return inner;
                }
            } else if (v.isFocusable()) {
                return v;
            }
        }
        return null;
    }

    private void addHeading(String text) {
        TextView h = new TextView(context);
        h.setText(text);
        h.setTextColor(Color.WHITE);
        h.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        h.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        h.setPadding(0, 0, 0, dp(12));
        content.addView(h);
    }

    /**
     * Upper-cased with Locale.US so the title does not change with the device locale.
     */
    private void addSectionTitle(String text) {
        TextView t = new TextView(context);
        t.setText(text.toUpperCase(Locale.US));
        t.setTextColor(0xFF8899AA);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        t.setLetterSpacing(0.08f);
        t.setPadding(0, dp(10), 0, dp(6));
        content.addView(t);
    }

    private LinearLayout sectionContainer() {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setClipChildren(false);
        ll.setClipToPadding(false);
        ll.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return ll;
    }

    /**
     * Converts dp to pixels, rounding to nearest. For example, at density 1.5, dp(10) gives 15.5,
     * which becomes 15 after truncation.
     */
    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects the distinct raw keys, sorted by display label. Different keys that map to the same
     * label, such as "appletv" and "apple-tv", each keep their own row.
     */
    private List<String> collectPlatforms() {
        Set<String> set = new LinkedHashSet<>();
        for (WatchlistItem wi : sourceItems) {
            set.add(wi.getFilterPlatformKey());
        }
        List<String> list = new ArrayList<>(set);
        Collections.sort(list, platformComparator());
        return list;
    }

    private static Comparator<String> platformComparator() {
        // Sorts by the shown label ignoring case, so rows appear in alphabetical order.
        return (a, b) -> formatPlatformLabel(a).compareToIgnoreCase(formatPlatformLabel(b));
    }

    /** User-facing label for a {@link WatchlistItem#getFilterPlatformKey()} value. */
    static String formatPlatformLabel(String key) {
        // The "__unknown__" key is checked before trimming or lower-casing, so only that exact
        // string gets "Unknown".
        if ("__unknown__".equals(key)) {
            return "Unknown";
        }
        String lower = key.trim().toLowerCase(Locale.US);
        String mapped = PLATFORM_DISPLAY_NAMES.get(lower);
        if (mapped != null) {
            return mapped;
        }
        // Fallback for unmapped keys: dashes and underscores become spaces, then each word is
        // capitalized. For example, "some_service" becomes "Some Service". The untrimmed key is
        // used here.
        return titleCase(key.replace('-', ' ').replace('_', ' '));
    }

    /**
     * Only the first character of each whitespace-separated word is upper-cased; the rest keep
     * their case. For example, "abc TV" becomes "Abc TV".
     */
    private static String titleCase(String s) {
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                sb.append(c);
                upper = true;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private List<String> collectGenres() {
        Set<String> set = new LinkedHashSet<>();
        for (WatchlistItem wi : sourceItems) {
            // Deduplication is case-sensitive, so "Drama" and "drama" would give two rows.
            set.addAll(wi.getGenreTokens());
        }
        List<String> list = new ArrayList<>(set);
        // Sorted ignoring case, so rows are alphabetical whatever the token's capitalization.
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    /**
     * Buckets form the outer loop, so the output keeps the RUNTIME_BUCKETS order. Checking stops
     * at the first item that matches each bucket.
     */
    private List<RuntimeBucket> collectRuntimeBucketsInUse() {
        List<RuntimeBucket> out = new ArrayList<>();
        for (RuntimeBucket b : RUNTIME_BUCKETS) {
            for (WatchlistItem wi : sourceItems) {
                if (b.matches(wi.getRuntimeMinutes())) {
                    out.add(b);
                    break;
                }
            }
        }
        return out;
    }

    /** Distinct language codes present in {@link #sourceItems}, sorted by display name. */
    private List<String> collectLanguageCodes() {
        Set<String> set = new LinkedHashSet<>();
        for (WatchlistItem wi : sourceItems) {
            // Items without a language code add no row.
            String c = wi.getFilterLanguageCode();
            if (c != null) {
                set.add(c);
            }
        }
        List<String> list = new ArrayList<>(set);
        // Sorted by the localized label, so the order follows the device's default locale.
        Collections.sort(list, (a, b) ->
                languageLabelForCode(a).compareToIgnoreCase(languageLabelForCode(b)));
        return list;
    }

    /**
     * Gives the language name in the device's default locale, or the upper-cased code when Locale
     * has no name for it. For example, "en" gives "English" under an English locale. An
     * unrecognized code that Locale echoes back, such as "xx", gives "XX". A null or blank code
     * gives an empty string.
     */
    static String languageLabelForCode(@Nullable String code) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        // The code is trimmed and lower-cased before parsing, so " EN " resolves like "en".
        Locale loc = Locale.forLanguageTag(code.trim().toLowerCase(Locale.ROOT));
        String s = loc.getDisplayLanguage(Locale.getDefault());
        if (s == null || s.isEmpty()) {
            return code.trim().toUpperCase(Locale.US);
        }
        if (s.equalsIgnoreCase(code.trim())) {
            return code.trim().toUpperCase(Locale.US);
        }
        return s;
    }
}
