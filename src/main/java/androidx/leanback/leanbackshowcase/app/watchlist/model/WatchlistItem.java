/*
 * One watchlist entry as Gson fills it from the server's JSON, with every field optional. The
 * display getters replace missing values with defaults such as "Untitled", 0 or null. The filter
 * getters turn platform, genre, kind and language into normalised keys. The sort getters return
 * numbers in which a missing value ranks lowest. Because the class is Serializable, a whole item
 * can be passed between activities.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One entry of the user's watchlist, as the watchlist server sends it in JSON. It travels between
 * screens as the intent extra "item".
 */
public class WatchlistItem implements Serializable {
    /**
     * A fixed version, so serialization does not depend on a hash computed from the class's
     * members.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("release_date")
    private String releaseDate;
    /**
     * Boxed Double and Integer fields let a value missing from the JSON stay null instead of
     * becoming 0.
     */
    @SerializedName("vote_average")
    private Double voteAverage;
    @SerializedName("popularity")
    private Double popularity;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("overview")
    private String overview;
    @SerializedName("genre")
    private String genre;
    @SerializedName("platform")
    private String platform;
    @SerializedName("url")
    private String url;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("backdrop_url")
    private String backdropUrl;
    @SerializedName("runtime")
    private Integer runtimeMinutes;
    @SerializedName("original_language")
    private String originalLanguage;
    @SerializedName("created_at")
    private String createdAt;

    public String getDisplayTitle() {
        // A blank title is null, empty or whitespace only; a real title is returned without
        // surrounding spaces.
        return isBlank(title) ? "Untitled" : title.trim();
    }

    /** The year of the release date, or null when there is none. */
    public String getDisplayYear() {
        // Takes the first four characters of the trimmed date without checking them, so
        // "2019-05-01" gives "2019", and anything shorter than four characters gives null.
        return releaseDate != null && releaseDate.trim().length() >= 4
                ? releaseDate.trim().substring(0, 4) : null;
    }

    /** The average vote out of 10; 0 for an unrated item. */
    public double getDisplayRating() {
        // A null vote unboxes to 0, so an unrated item shows and sorts like one rated 0.
        return voteAverage != null ? voteAverage : 0;
    }

    public String getDisplayType() {
        return isBlank(mediaType) ? null : mediaType.trim();
    }

    public String getDisplayDescription() {
        return overview;
    }

    public String getGenre() {
        return genre;
    }

    /** The genres of {@link #getGenre()}, split on commas, slashes and bars; never null. */
    public List<String> getGenreTokens() {
        // A new list on every call, in the order the genres first appear in the string.
        List<String> tokens = new ArrayList<>();
        if (genre != null) {
            // The character class splits on ',', '/' or '|', so "Action, Drama/ Action" gives
            // [Action, Drama].
            for (String token : genre.split("[,/|]")) {
                String trimmed = token.trim();
                // Empty pieces from doubled separators are dropped and repeats are kept once; the
                // comparison is case-sensitive, so "action" and "Action" are both kept.
                if (!trimmed.isEmpty() && !tokens.contains(trimmed)) {
                    tokens.add(trimmed);
                }
            }
        }
        return tokens;
    }

    public String getPlatform() {
        return platform;
    }

    /** The platform in lower case, or "__unknown__" for an item without one. */
    public String getFilterPlatformKey() {
        // Locale.US keeps lower-casing independent of the device language, so " Prime Video "
        // becomes "prime video". Items without a platform share their own filter key.
        return isBlank(platform) ? "__unknown__" : platform.trim().toLowerCase(Locale.US);
    }

    public String getUrl() {
        return url;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getBackdropUrl() {
        return backdropUrl;
    }

    public Integer getRuntimeMinutes() {
        return runtimeMinutes;
    }

    /** "movie", or "tv" for "tv" and "series"; null for any other kind. */
    public String getNormalizedMediaKind() {
        if (isBlank(mediaType)) {
            return null;
        }
        // The match is made after trimming and lower-casing, so "Movie" and " TV " are recognised
        // too.
        switch (mediaType.trim().toLowerCase(Locale.US)) {
            case "movie":
                return "movie";
            case "tv":
            // "series" falls through to the "tv" case, so both spellings give the same kind.
            case "series":
                return "tv";
            default:
                return null;
        }
    }

    public String getOriginalLanguage() {
        return originalLanguage;
    }

    /** The language code in lower case, or null when the item has none. */
    public String getFilterLanguageCode() {
        // Locale.ROOT lower-cases the same way on every device, so " EN " becomes "en".
        return isBlank(originalLanguage) ? null : originalLanguage.trim().toLowerCase(Locale.ROOT);
    }

    public double getSortRatingScore() {
        // Same value as getDisplayRating, so unrated items score 0.
        return getDisplayRating();
    }

    /** The release date (yyyy-MM-dd, UTC) in milliseconds; items without one sort last. */
    public long getSortReleaseMillis() {
        if (isBlank(releaseDate)) {
            // Long.MIN_VALUE is lower than any parsed date, including dates before 1970, which are
            // negative.
            return Long.MIN_VALUE;
        }
        // A new SimpleDateFormat on every call, because that class is not thread-safe and an
        // instance must not be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // UTC makes the same date give the same milliseconds on every device, so "2020-01-01" is
        // 1577836800000.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse reads only the leading date, so "2020-01-01T10:00" also parses, to midnight of
            // that day. Text that does not start with a date throws and gives Long.MIN_VALUE.
            return format.parse(releaseDate.trim()).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    public double getSortPopularityScore() {
        // A missing popularity counts as 0.
        return popularity != null ? popularity : 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    private static boolean isBlank(String value) {
        // trim strips all characters up to and including the space character, so spaces, tabs or
        // newlines alone count as blank.
        return value == null || value.trim().isEmpty();
    }
}
