/*
 * Turns VideoEntity items into leanback ImageCardViews for a row. onCreateViewHolder builds a
 * focusable card with a fixed image size. onBindViewHolder fills in the title, the studio and the
 * card image through Glide. onUnbindViewHolder clears the image when the card view is released.
 */
package androidx.leanback.leanbackshowcase.app.room.ui;

import android.view.ViewGroup;

import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.allwatchlists.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import javax.inject.Inject;

/**
 * A video's card: its card image, title and studio.
 */
public class VideoCardPresenter extends Presenter {

    /**
     * Width in pixels of the card's main image, paired with CARD_HEIGHT in setMainImageDimensions.
     */
    private static final int CARD_WIDTH = 313;

    private static final int CARD_HEIGHT = 176;

    @Inject
    public VideoCardPresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Both focus flags are set so the card can be selected with a D-pad and also while the
        // device is in touch mode.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item bound here must be a VideoEntity; any other type fails this cast with a
        // ClassCastException.
        VideoEntity video = (VideoEntity) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(video.getTitle());
        cardView.setContentText(video.getStudio());
        // Glide shows the placeholder drawable until the card image URL has loaded, then puts the
        // image into the card's main image view.
        Glide.with(cardView.getContext())
                .load(video.getCardImageUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.catalogue_card_placeholder))
                .into(cardView.getMainImageView());
    }

    /**
     * Clearing the main image on unbind keeps a reused card from showing the previous video's
     * picture until the next bind loads its own.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
