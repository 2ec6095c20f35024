/*
 * Binds a list cell with a ConstraintLayout root: four text views, an upload-status
 * ShapeableImageView, an action ImageView, two progress bars and two areas typed only as View.
 * inflate builds the cell and passes its root to bind, which resolves all ten children by ID, in
 * field order, before the private constructor stores them. Because bind rejects any absent child,
 * code holding an instance can use every field without null checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class SavedRideCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is one of two ProgressBar fields. They are bound from different IDs, downLoadProgressBar
   * and download_spinner, so they are separate views that are set independently.
   */
  @NonNull
  public final ProgressBar downLoadProgressBar;

  @NonNull
  public final ProgressBar downloadSpinner;

  /**
   * This field is typed as plain View, so the layout may use any view class for this ID without
   * breaking the lookup.
   */
  @NonNull
  public final View optionsArea;

  @NonNull
  public final ImageView savedRideAction;

  /**
   * Like optionsArea, this field accepts any View subclass.
   */
  @NonNull
  public final View savedRideCellArea;

  @NonNull
  public final TextView savedRideCellDate;

  @NonNull
  public final TextView savedRideCellDistance;

  @NonNull
  public final TextView savedRideCellDuration;

  @NonNull
  public final TextView savedRideCellTitle;

  /**
   * Bound as ShapeableImageView, so the element under this ID must be that class or a subclass.
   */
  @NonNull
  public final ShapeableImageView savedRideCellUploadStatus;

  private SavedRideCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar downLoadProgressBar, @NonNull ProgressBar downloadSpinner,
      @NonNull View optionsArea, @NonNull ImageView savedRideAction,
      @NonNull View savedRideCellArea, @NonNull TextView savedRideCellDate,
      @NonNull TextView savedRideCellDistance, @NonNull TextView savedRideCellDuration,
      @NonNull TextView savedRideCellTitle, @NonNull ShapeableImageView savedRideCellUploadStatus) {
    this.rootView = rootView;
    this.downLoadProgressBar = downLoadProgressBar;
    this.downloadSpinner = downloadSpinner;
    this.optionsArea = optionsArea;
    this.savedRideAction = savedRideAction;
    this.savedRideCellArea = savedRideCellArea;
    this.savedRideCellDate = savedRideCellDate;
    this.savedRideCellDistance = savedRideCellDistance;
    this.savedRideCellDuration = savedRideCellDuration;
    this.savedRideCellTitle = savedRideCellTitle;
    this.savedRideCellUploadStatus = savedRideCellUploadStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToRoot false and returning the bound root leaves attachment to the
   * caller. Passing true adds the cell to parent immediately, which fails if parent is null.
   */
  @NonNull
  public static SavedRideCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_savedrideslist_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ten lookups run in order from downLoadProgressBar to savedRideCellUploadStatus. If only the
   * title and the upload status are absent, the exception names the title's ID, because later
   * checks are never reached. The root is cast to ConstraintLayout only after all lookups succeed.
   */
  @NonNull
  public static SavedRideCellBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.downLoadProgressBar;
      ProgressBar downLoadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downLoadProgressBar == null) {
        break missingId;
      }

      id = R.id.download_spinner;
      ProgressBar downloadSpinner = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpinner == null) {
        break missingId;
      }

      id = R.id.options_area;
      View optionsArea = ViewBindings.findChildViewById(rootView, id);
      if (optionsArea == null) {
        break missingId;
      }

      id = R.id.saved_ride_action;
      ImageView savedRideAction = ViewBindings.findChildViewById(rootView, id);
      if (savedRideAction == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_area;
      View savedRideCellArea = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellArea == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_date;
      TextView savedRideCellDate = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellDate == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_distance;
      TextView savedRideCellDistance = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellDistance == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_duration;
      TextView savedRideCellDuration = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellDuration == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_title;
      TextView savedRideCellTitle = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellTitle == null) {
        break missingId;
      }

      id = R.id.saved_ride_cell_upload_status;
      ShapeableImageView savedRideCellUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (savedRideCellUploadStatus == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order. Swapping two same-typed
      // arguments, such as two of the four TextViews, would compile but store the wrong view in
      // each field.
      return new SavedRideCellBinding((ConstraintLayout) rootView, downLoadProgressBar,
          downloadSpinner, optionsArea, savedRideAction, savedRideCellArea, savedRideCellDate,
          savedRideCellDistance, savedRideCellDuration, savedRideCellTitle,
          savedRideCellUploadStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
