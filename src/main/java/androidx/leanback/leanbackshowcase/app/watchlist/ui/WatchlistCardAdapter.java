/*
 * Binds a list of watchlist items to focusable poster cards in a RecyclerView. Each card shows
 * either the item's poster, loaded with Glide, or a placeholder image with the title text over a
 * gradient. Every bind installs fresh focus and click handlers on the recycled view. Gaining focus
 * animates the card, swaps its border, records selectedPosition and notifies the optional focus
 * listener. Clicks go to the optional click listener. setItems replaces the whole list and forces
 * a full rebind.
 */
package androidx.leanback.leanbackshowcase.app.watchlist.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.leanbackshowcase.app.watchlist.model.WatchlistItem;
import androidx.recyclerview.widget.RecyclerView;

import com.allwatchlists.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class WatchlistCardAdapter extends RecyclerView.Adapter<WatchlistCardAdapter.CardViewHolder> {

    public interface OnItemFocusedListener {
        void onItemFocused(WatchlistItem item, int position);
    }

    public interface OnItemClickedListener {
        void onItemClicked(WatchlistItem item, int position);
    }

    /**
     * Kept by reference, so later changes to the caller's list show up on the next bind. Never
     * null, because setItems swaps null for an empty list.
     */
    private List<WatchlistItem> items = new ArrayList<>();
    private OnItemFocusedListener focusListener;
    private OnItemClickedListener clickListener;
    /**
     * Written only by the focus handler in bind. It starts at 0 even when there are no items, and
     * setItems leaves it unchanged.
     */
    private int selectedPosition = 0;

    public void setOnItemFocusedListener(OnItemFocusedListener l) { this.focusListener = l; }
    public void setOnItemClickedListener(OnItemClickedListener l) { this.clickListener = l; }

    public void setItems(List<WatchlistItem> newItems) {
        // Mapping null to an empty list lets getItemCount and onBindViewHolder run without null
        // checks.
        this.items = newItems != null ? newItems : new ArrayList<>();
        // No diff is computed, so every visible card is rebound and any running focus animation
        // state on it is kept only by the view itself.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() { return selectedPosition; }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the layout params resolve.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watchlist_card, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() { return items.size(); }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView posterImage;
        private final TextView titleText;
        private final View titleGradient;
        private final FrameLayout cardContainer;

        CardViewHolder(View itemView) {
            super(itemView);
            posterImage   = itemView.findViewById(R.id.card_poster);
            titleText     = itemView.findViewById(R.id.card_title);
            titleGradient = itemView.findViewById(R.id.card_title_gradient);
            cardContainer = itemView.findViewById(R.id.card_container);
        }

        /**
         * Runs on every bind of a recycled holder, so each visual state and listener set here must
         * fully overwrite what the previous item left behind. The lambdas capture item and the
         * bind-time position, not a live adapter position.
         */
        void bind(WatchlistItem item, int position) {
            String posterUrl = item.getPosterUrl();
            // An empty URL is treated the same as a missing one.
            boolean hasPoster = posterUrl != null && !posterUrl.isEmpty();

            // Show poster if available, otherwise show title text with placeholder
            if (hasPoster) {
                titleText.setVisibility(View.GONE);
                titleGradient.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleGradient.setVisibility(View.VISIBLE);
                titleText.setText(item.getDisplayTitle());
            }

            if (hasPoster) {
                // The error drawable matches the placeholder, so a failed load looks the same as
                // an item with no poster.
                Glide.with(posterImage.getContext())
                        .load(posterUrl)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.card_placeholder)
                                .error(R.drawable.card_placeholder))
                        .into(posterImage);
            } else {
                // The image is set explicitly so a recycled holder does not keep showing the
                // previous item's poster.
                posterImage.setImageResource(R.drawable.card_placeholder);
            }

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                animateCard(v, hasFocus);
                // Swap foreground border based on focus state
                cardContainer.setForeground(
                    v.getResources().getDrawable(
                        hasFocus ? R.drawable.card_focused_border : R.drawable.card_default_border,
                        null
                    )
                );
                // Losing focus only restores the scale, elevation and border; it neither changes
                // selectedPosition nor calls the listener.
                if (hasFocus) {
                    selectedPosition = position;
                    if (focusListener != null) focusListener.onItemFocused(item, position);
                }
            });

            itemView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClicked(item, position);
            });
        }

        /**
         * Each ObjectAnimator is given only a target value, so it animates from the view's current
         * value. A card that loses focus mid-animation shrinks back from wherever it reached. For
         * example, on focus scale goes 1.0 to 1.12 and translationZ 0 to 12 over 200 ms.
         */
        private void animateCard(View v, boolean focused) {
            float scale     = focused ? 1.12f : 1.0f;
            float elevation = focused ? 12f : 0f;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(v, "scaleX",       scale),
                    ObjectAnimator.ofFloat(v, "scaleY",       scale),
                    ObjectAnimator.ofFloat(v, "translationZ", elevation)
            );
            set.setDuration(200);
            set.start();
        }
    }
}
