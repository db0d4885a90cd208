/*
 * Sets the detail fragment's injected fields from outside its class, with one static method per
 * field. Each method is a plain assignment with no checks, so a null argument leaves that field
 * null. The fields are package-private, which is what lets this class, in the same package, write
 * them. The fragment reads every field right after its inject(this) call returns, so whatever
 * injects it must have called all eighteen setters by then. Adding, renaming or retyping an
 * @Inject field in the fragment needs a matching change here.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.detail;

import android.util.DisplayMetrics;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.media.MediaPlayerGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PresenterSelector;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

@SuppressWarnings("rawtypes")
public final class LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector {
  /**
   * The private constructor keeps the class a holder of static methods only.
   */
  private LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector() {
  }

  public static void injectMDetailsBgController(LiveDataDetailViewWithVideoBackgroundFragment instance,
      DetailsSupportFragmentBackgroundController mDetailsBgController) {
    instance.mDetailsBgController = mDetailsBgController;
  }

  public static void injectMRowsAdapter(LiveDataDetailViewWithVideoBackgroundFragment instance,
      ArrayObjectAdapter mRowsAdapter) {
    instance.mRowsAdapter = mRowsAdapter;
  }

  public static void injectMDescriptionOverviewRow(LiveDataDetailViewWithVideoBackgroundFragment instance,
      DetailsOverviewRow mDescriptionOverviewRow) {
    instance.mDescriptionOverviewRow = mDescriptionOverviewRow;
  }

  public static void injectMVideoGlue(LiveDataDetailViewWithVideoBackgroundFragment instance,
      MediaPlayerGlue mVideoGlue) {
    instance.mVideoGlue = mVideoGlue;
  }

  public static void injectMActionAdapter(LiveDataDetailViewWithVideoBackgroundFragment instance,
      ArrayObjectAdapter mActionAdapter) {
    instance.mActionAdapter = mActionAdapter;
  }

  public static void injectMBackgroundManager(LiveDataDetailViewWithVideoBackgroundFragment instance,
      BackgroundManager mBackgroundManager) {
    instance.mBackgroundManager = mBackgroundManager;
  }

  public static void injectMHelper(LiveDataDetailViewWithVideoBackgroundFragment instance,
      FullWidthDetailsOverviewSharedElementHelper mHelper) {
    instance.mHelper = mHelper;
  }

  public static void injectMMetrics(LiveDataDetailViewWithVideoBackgroundFragment instance,
      DisplayMetrics mMetrics) {
    instance.mMetrics = mMetrics;
  }

  public static void injectMRelatedRow(LiveDataDetailViewWithVideoBackgroundFragment instance,
      ListRow mRelatedRow) {
    instance.mRelatedRow = mRelatedRow;
  }

  public static void injectMRelatedRowAdapter(LiveDataDetailViewWithVideoBackgroundFragment instance,
      ListAdapter<VideoEntity> mRelatedRowAdapter) {
    instance.mRelatedRowAdapter = mRelatedRowAdapter;
  }

  public static void injectMPs(LiveDataDetailViewWithVideoBackgroundFragment instance,
      PresenterSelector mPs) {
    instance.mPs = mPs;
  }

  /**
   * The same rule holds for the four actions. The fragment tells them apart only by identity in
   * onActionClicked, so each setter must get the Action bound to its own name.
   */
  public static void injectMActionPlay(LiveDataDetailViewWithVideoBackgroundFragment instance,
      Action mActionPlay) {
    instance.mActionPlay = mActionPlay;
  }

  public static void injectMActionPreview(LiveDataDetailViewWithVideoBackgroundFragment instance,
      Action mActionPreview) {
    instance.mActionPreview = mActionPreview;
  }

  public static void injectMActionRent(LiveDataDetailViewWithVideoBackgroundFragment instance,
      Action mActionRent) {
    instance.mActionRent = mActionRent;
  }

  public static void injectMActionLoading(LiveDataDetailViewWithVideoBackgroundFragment instance,
      Action mActionLoading) {
    instance.mActionLoading = mActionLoading;
  }

  public static void injectViewModelFactory(LiveDataDetailViewWithVideoBackgroundFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The fragment looks up its own class in this map; a map without that key leaves the item click
   * listener null.
   */
  public static void injectViewOnClickListenerMap(LiveDataDetailViewWithVideoBackgroundFragment instance,
      Map<Class, OnItemViewClickedListener> viewOnClickListenerMap) {
    instance.viewOnClickListenerMap = viewOnClickListenerMap;
  }

  public static void injectMDefaultPlaceHolder(LiveDataDetailViewWithVideoBackgroundFragment instance,
      RequestOptions mDefaultPlaceHolder) {
    instance.mDefaultPlaceHolder = mDefaultPlaceHolder;
  }
}
