/*
 * Builds a sheet of check boxes at run time that edits the phone watchlist's sort order or
 * filters. The service, genre and language options come from sharedState.sourceItems, so the
 * caller must set sharedState before starting this activity. Length, type and minimum rating have
 * fixed options. addSection builds each group, and its toggle callbacks write straight into the
 * state object. No result is returned: Done, or picking a sort order, just finishes the activity.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;

import com.allwatchlists.www.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Sort sheet (intent extra "mode" = "sort") or filter sheet ("filter") of the phone watchlist. It
 * edits {@link #sharedState} in place; the list applies it when it resumes.
 */
public class PhoneFilterSheetActivity extends FragmentActivity {

    /**
     * When this is null, the sheet works on a new FilterState whose edits are lost when it
     * finishes.
     */
    public static FilterState sharedState;

    public static class FilterState {
        /**
         * The items from which the service, genre and language options are collected; the
         * selection sets are edited in place and are final, while this list can be replaced.
         */
        public List<WatchlistItem> sourceItems = new ArrayList<>();
        /**
         * Insertion-ordered sets of keys, platform keys as getFilterPlatformKey gives them and
         * genre tokens as getGenreTokens gives them.
         */
        public final Set<String> selectedPlatforms = new LinkedHashSet<>();
        public final Set<String> selectedGenres = new LinkedHashSet<>();
        /**
         * Each single-choice filter holds one key, or null for no restriction. The keys are a
         * length id, "movie" or "tv", a language code, and a minimum vote.
         */
        public String selectedLengthId;
        public String selectedMediaKind;
        public String selectedLanguageCode;
        public Double selectedMinVote;
        /**
         * One of the sort sheet's keys: "popularity", "rating" or "released". Popularity is the
         * default.
         */
        public String selectedSortOrder = "popularity";
    }

    /**
     * Called after each click with the option's key and the box's new checked state.
     */
    private interface OnToggle {
        void toggled(String value, boolean checked);
    }

    private FilterState state;
    private LinearLayout options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_filter_sheet);
        // Falls back to a private state so the sheet still opens when no list has set sharedState.
        state = sharedState != null ? sharedState : new FilterState();
        options = findViewById(R.id.filter_sheet_options);
        TextView title = findViewById(R.id.filter_sheet_title);
        findViewById(R.id.filter_sheet_done).setOnClickListener(v -> finish());

        // Any mode other than "sort", a missing extra included, shows the filter sheet.
        if ("sort".equals(getIntent().getStringExtra("mode"))) {
            title.setText(R.string.watchlist_sort_title);
            // LinkedHashMap keeps options in insertion order, which is the order they are shown
            // in.
            Map<String, String> orders = new LinkedHashMap<>();
            orders.put("popularity", "Popularity");
            orders.put("rating", "Rating");
            orders.put("released", "Release date");
            // The sort section has no heading, and picking an order stores it and closes the
            // sheet. Clicking the order that is already checked unchecks the box, but its key is
            // still stored, so the sort order never becomes null.
            addSection(null, orders, Collections.singleton(state.selectedSortOrder), true, (value, checked) -> {
                state.selectedSortOrder = value;
                finish();
            });
            return;
        }

        title.setText(R.string.watchlist_filter_title);
        // TreeMaps sort the collected options by key and keep each one once, however many items
        // share it.
        Map<String, String> platforms = new TreeMap<>();
        Map<String, String> genres = new TreeMap<>();
        Map<String, String> languages = new TreeMap<>();
        for (WatchlistItem item : state.sourceItems) {
            // Every item adds a platform key, and items without one map to "__unknown__", which
            // gets its own option.
            String key = item.getFilterPlatformKey();
            platforms.put(key, WatchlistFilterSidebar.formatPlatformLabel(key));
            for (String genre : item.getGenreTokens()) {
                genres.put(genre, genre);
            }
            String language = item.getFilterLanguageCode();
            // Items without a language add no option.
            if (language != null) {
                languages.put(language, WatchlistFilterSidebar.languageLabelForCode(language));
            }
        }
        addSection("Service", platforms, state.selectedPlatforms, false, (value, checked) -> {
            // Multi-select: each click adds or removes only that key.
            if (checked) state.selectedPlatforms.add(value); else state.selectedPlatforms.remove(value);
        });
        addSection("Genre", genres, state.selectedGenres, false, (value, checked) -> {
            if (checked) state.selectedGenres.add(value); else state.selectedGenres.remove(value);
        });
        Map<String, String> lengths = new LinkedHashMap<>();
        lengths.put("short", "< 90 min");
        lengths.put("medium", "90 – 120 min");
        lengths.put("long", "2h+");
        lengths.put("unknown", "Unknown length");
        // Collections.singleton(null) is allowed, so when no length is chosen no box starts
        // checked.
        addSection("Length", lengths, Collections.singleton(state.selectedLengthId), true,
                (value, checked) -> state.selectedLengthId = checked ? value : null);
        Map<String, String> kinds = new LinkedHashMap<>();
        kinds.put("movie", "Movies");
        kinds.put("tv", "Series");
        addSection("Type", kinds, Collections.singleton(state.selectedMediaKind), true,
                (value, checked) -> state.selectedMediaKind = checked ? value : null);
        addSection("Language", languages, Collections.singleton(state.selectedLanguageCode), true,
                (value, checked) -> state.selectedLanguageCode = checked ? value : null);
        Map<String, String> ratings = new LinkedHashMap<>();
        // Fixed thresholds from 6.0 to 9.0 in steps of 0.5, labelled with a trailing "+", as in
        // "7.5+".
        for (String min : new String[] {"6.0", "6.5", "7.0", "7.5", "8.0", "8.5", "9.0"}) {
            ratings.put(min, min + "+");
        }
        // The stored Double is formatted with one decimal in Locale.US so it equals an option key:
        // 7.5 becomes "7.5" and checks that box, while a value not on the list checks none. On a
        // click, Double.valueOf turns the key back into a number.
        addSection("Minimum rating", ratings, Collections.singleton(state.selectedMinVote == null
                        ? null : String.format(Locale.US, "%.1f", state.selectedMinVote)), true,
                (value, checked) -> state.selectedMinVote = checked ? Double.valueOf(value) : null);
    }

    /**
     * One check box per option, checked when its value is in {@code selected}. In a single-select
     * section, checking one box unchecks the others.
     */
    private void addSection(String heading, Map<String, String> choices, Collection<String> selected,
            boolean singleSelect, OnToggle onToggle) {
        // A null heading adds no label, as in the sort sheet.
        if (heading != null) {
            TextView headingView = new TextView(this);
            headingView.setText(heading);
            // Grey heading text with 24 px of padding above and 4 px below, separating the
            // sections.
            headingView.setTextColor(0xFFB0B0B0);
            headingView.setPadding(0, 24, 0, 4);
            options.addView(headingView);
        }
        // The section's boxes are collected so a click handler can reach the others; the list is
        // complete before any click can happen.
        List<CheckBox> boxes = new ArrayList<>();
        for (Map.Entry<String, String> choice : choices.entrySet()) {
            CheckBox box = new CheckBox(this);
            box.setText(choice.getValue());
            box.setTextColor(Color.WHITE);
            // Each box starts checked when its key is in the current selection; a selected key
            // that is no longer among the choices simply gets no box.
            box.setChecked(selected.contains(choice.getKey()));
            // A click listener is used because the setChecked calls on the other boxes below do
            // not fire it, so only the clicked box is reported.
            box.setOnClickListener(v -> {
                // In single-select, checking a box unchecks the rest; unchecking it leaves the
                // whole section unchecked.
                if (singleSelect && box.isChecked()) {
                    for (CheckBox other : boxes) {
                        other.setChecked(other == box);
                    }
                }
                // Only the clicked box is reported, which is enough because single-select handlers
                // overwrite their field.
                onToggle.toggled(choice.getKey(), box.isChecked());
            });
            boxes.add(box);
            options.addView(box);
        }
    }
}
