/*
 * A RecyclerView adapter for watchlist cards. It holds the list given to setItems, inflates one
 * card layout per holder and binds each item's poster, type, rating, title, meta line, platform
 * and genre badges. Every optional view is shown or hidden on each bind, because holders are
 * recycled and would otherwise keep another item's state. Card clicks go to the one listener the
 * activity sets, together with the position bound at that time.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneWatchlistCardAdapter extends RecyclerView.Adapter<PhoneWatchlistCardAdapter.CardViewHolder> {

    /**
     * Stored as given, not copied; the activity passes a fresh list on each filter pass.
     */
    private List<WatchlistItem> items = new ArrayList<>();
    private OnItemClickedListener clickListener;

    public interface OnItemClickedListener {
        void onItemClicked(WatchlistItem item, int position);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.clickListener = listener;
    }

    public void setItems(List<WatchlistItem> items) {
        // A null list becomes empty, and notifyDataSetChanged rebinds every visible card.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_watchlist_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        WatchlistItem item = items.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so bound click lambdas can read the adapter's current clickListener.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout posterContainer;
        private final ImageView posterImage;
        private final TextView posterFallbackTitle;
        private final TextView typeBadge;
        private final LinearLayout ratingContainer;
        private final TextView ratingStar;
        private final TextView ratingText;
        private final TextView titleText;
        private final TextView metaText;
        private final TextView platformBadge;
        private final TextView genre1Badge;
        private final TextView genre2Badge;
        private final TextView genreMore;

        CardViewHolder(View itemView) {
            super(itemView);

            posterImage = itemView.findViewById(R.id.card_poster);
            posterFallbackTitle = itemView.findViewById(R.id.card_poster_fallback_title);
            typeBadge = itemView.findViewById(R.id.card_type_badge);
            ratingContainer = itemView.findViewById(R.id.card_rating_container);
            ratingStar = itemView.findViewById(R.id.card_rating_star);
            ratingText = itemView.findViewById(R.id.card_rating_text);
            titleText = itemView.findViewById(R.id.card_title);
            metaText = itemView.findViewById(R.id.card_meta);
            platformBadge = itemView.findViewById(R.id.card_platform_badge);
            genre1Badge = itemView.findViewById(R.id.card_genre1_badge);
            genre2Badge = itemView.findViewById(R.id.card_genre2_badge);
            genreMore = itemView.findViewById(R.id.card_genre_more);
            posterContainer = itemView.findViewById(R.id.poster_container);
        }

        void bind(WatchlistItem item, int position) {
            // Set poster aspect ratio 2:3 after measuring
            posterContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    posterContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = posterContainer.getMeasuredWidth();
                    if (width > 0) {
                        ViewGroup.LayoutParams params = posterContainer.getLayoutParams();
                        params.height = (int) (width * 1.5f);
                        posterContainer.setLayoutParams(params);
                    }
                    // Returning true lets this frame draw.
                    return true;
                }
            });

            // Poster image
            String posterUrl = item.getPosterUrl();
            // A null or empty URL shows the title as text in place of an image.
            boolean hasPoster = posterUrl != null && !posterUrl.isEmpty();

            if (hasPoster) {
                posterImage.setVisibility(View.VISIBLE);
                posterFallbackTitle.setVisibility(View.GONE);
                // The card placeholder shows while the image loads and also if loading fails.
                Glide.with(posterImage.getContext())
                        .load(posterUrl)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.card_placeholder)
                                .error(R.drawable.card_placeholder))
                        .into(posterImage);
            } else {
                posterImage.setVisibility(View.GONE);
                posterFallbackTitle.setVisibility(View.VISIBLE);
                posterFallbackTitle.setText(item.getDisplayTitle());
            }

            // Type badge (Movie / Series)
            String type = item.getDisplayType();
            if (type != null && !type.isEmpty()) {
                // Whether the badge shows depends on the display type, but its text comes from the
                // normalized kind. "tv" gives Series, and anything else, null included, gives
                // Movie.
                typeBadge.setText("tv".equals(item.getNormalizedMediaKind()) ? "Series" : "Movie");
                typeBadge.setVisibility(View.VISIBLE);
            } else {
                typeBadge.setVisibility(View.GONE);
            }

            // Rating badge
            double rating = item.getDisplayRating();
            // Ratings of 0 or below hide the badge, the same unrated rule the activity's
            // minimum-rating filter uses. The star colour has four bands: ≥8, ≥7, ≥6 and below 6.
            if (rating > 0) {
                ratingContainer.setVisibility(View.VISIBLE);
                // The US locale keeps a dot as decimal mark, so 7.84 shows as "7.8".
                ratingText.setText(String.format(Locale.US, "%.1f", rating));
                int ratingColor;
                if (rating >= 8.0) {
                    ratingColor = 0xFF34D399;
                } else if (rating >= 7.0) {
                    ratingColor = 0xFF84CC16;
                } else if (rating >= 6.0) {
                    ratingColor = 0xFFFBBF24;
                } else {
                    ratingColor = 0xFFF97316;
                }
                ratingStar.setTextColor(ratingColor);
            } else {
                ratingContainer.setVisibility(View.GONE);
            }

            // Title
            titleText.setText(item.getDisplayTitle());

            // Meta line: year · runtime · language
            StringBuilder meta = new StringBuilder();
            String year = item.getDisplayYear();
            if (year != null && !year.isEmpty()) {
                meta.append(year);
            }

            // Runtimes of an hour or more split into hours and minutes: 135 gives "2h 15m" and 120
            // gives "2h ". Under an hour, 45 gives "45 min", and a series adds "/ep", as in "45
            // min/ep".
            Integer runtime = item.getRuntimeMinutes();
            if (runtime != null && runtime > 0) {
                // The middle-dot separator goes in only when something already precedes it.
                if (meta.length() > 0) meta.append(" \u00b7 ");
                if (runtime >= 60) {
                    meta.append(runtime / 60).append("h ");
                    int mins = runtime % 60;
                    if (mins > 0) meta.append(mins).append("m");
                } else {
                    meta.append(runtime).append(" min");
                }
                if ("tv".equals(item.getNormalizedMediaKind())) {
                    meta.append("/ep");
                }
            }

            String origLang = item.getOriginalLanguage();
            if (origLang != null && !origLang.trim().isEmpty()) {
                if (meta.length() > 0) meta.append(" \u00b7 ");
                // Turns the language code into its name in the device's locale. If that name is
                // empty or just repeats the code, the code is shown in upper case.
                Locale srcLocale = Locale.forLanguageTag(origLang.trim().toLowerCase(Locale.ROOT));
                String languageName = srcLocale.getDisplayLanguage(Locale.getDefault());
                if (languageName != null && !languageName.isEmpty() && !languageName.equalsIgnoreCase(origLang.trim())) {
                    meta.append(languageName);
                } else {
                    meta.append(origLang.trim().toUpperCase(Locale.US));
                }
            }

            if (meta.length() > 0) {
                metaText.setText(meta.toString());
                metaText.setVisibility(View.VISIBLE);
            } else {
                metaText.setVisibility(View.GONE);
            }

            // Platform badge
            String platform = item.getPlatform();
            // The "__unknown__" platform value hides the badge, as null or empty does.
            if (platform != null && !platform.isEmpty() && !"__unknown__".equals(platform)) {
                platformBadge.setText(formatPlatformLabel(platform));
                platformBadge.setVisibility(View.VISIBLE);
            } else {
                platformBadge.setVisibility(View.GONE);
            }

            // Genre badges (up to 2 genres shown, rest as "+N")
            List<String> genres = item.getGenreTokens();
            // Shows at most two genres and counts the rest, so five genres give the first two and
            // "+3". getGenreTokens must not return null, since size is called directly.
            if (genres.size() > 0) {
                genre1Badge.setText(genres.get(0));
                genre1Badge.setVisibility(View.VISIBLE);
            } else {
                genre1Badge.setVisibility(View.GONE);
            }

            if (genres.size() > 1) {
                genre2Badge.setText(genres.get(1));
                genre2Badge.setVisibility(View.VISIBLE);
            } else {
                genre2Badge.setVisibility(View.GONE);
            }

            if (genres.size() > 2) {
                genreMore.setText("+" + (genres.size() - 2));
                genreMore.setVisibility(View.VISIBLE);
            } else {
                genreMore.setVisibility(View.GONE);
            }

            // Click handler
            itemView.setOnClickListener(v -> {
                // The listener is read at click time, so one set after binding still gets clicks;
                // with none set the click is ignored.
                if (clickListener != null) {
                    clickListener.onItemClicked(item, position);
                }
            });
        }

        /**
         * Known aliases are matched after trimming and lowercasing, and map to fixed labels. Any
         * other key goes to the title-casing below, and null gives an empty string.
         */
        private String formatPlatformLabel(String key) {
            if (key == null) return "";
            String normalized = key.trim().toLowerCase(Locale.US);
            switch (normalized) {
                case "netflix":
                    return "Netflix";
                case "primevideo":
                case "prime video":
                case "prime-video":
                case "prime_video":
                case "amazon-prime":
                case "amazon-prime-video":
                case "amazon_prime":
                    return "Prime Video";
                case "max":
                    return "Max";
                case "hbomax":
                case "hbo-max":
                case "hbo_max":
                    return "HBO Max";
                case "apple tv":
                case "apple-tv":
                case "apple_tv":
                case "appletv":
                    return "Apple TV";
                case "disneyplus":
                case "disney-plus":
                case "disney+":
                    return "Disney+";
                case "hulu":
                    return "Hulu";
                case "hotstar":
                case "disney-plus-hotstar":
                case "disney_plus_hotstar":
                    return "Hotstar";
                case "jio-cinema":
                case "jiocinema":
                    return "JioCinema";
                case "zee5":
                    return "ZEE5";
                case "sony-liv":
                case "sonyliv":
                    return "SonyLIV";
                case "mubi":
                    return "MUBI";
                case "apple-tv+":
                case "apple_tv+":
                    return "Apple TV+";
                default:
                    break;
            }
            // Works on the raw key, not the normalized one, so untouched letters keep their case
            // and leading spaces stay. "my_TV-app" becomes "My TV App".
            String spaced = key.replace('-', ' ').replace('_', ' ');
            StringBuilder formatted = new StringBuilder();
            boolean capitalizeNext = true;
            for (int i = 0; i < spaced.length(); i++) {
                char current = spaced.charAt(i);
                if (Character.isWhitespace(current)) {
                    formatted.append(current);
                    capitalizeNext = true;
                } else {
                    if (capitalizeNext) {
                        formatted.append(Character.toUpperCase(current));
                        capitalizeNext = false;
                    } else {
                        formatted.append(current);
                    }
                }
            }
            return formatted.toString();
        }
    }
}
