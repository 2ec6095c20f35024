/*
 * Binds the bottom-sheet menu layout for saved rides to typed references of its eight required
 * child views. inflate creates the layout and passes its root to bind. bind looks each child up by
 * ID in a fixed order and builds the binding only if all eight are found. If one is absent, bind
 * stops at the first gap and throws with that view's resource name. Once built, an instance only
 * holds the references and returns the root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.uicomponents.bottomsheetcell.BottomSheetCell;

public final class BottomSheetSavedRidesMenuBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which narrows the ViewBinding return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetCell bottomSheetAddToMap;

  @NonNull
  public final BottomSheetCell bottomSheetDelete;

  @NonNull
  public final BottomSheetCell bottomSheetDownloadRide;

  @NonNull
  public final BottomSheetCell bottomSheetRemove;

  @NonNull
  public final BottomSheetCell bottomSheetShare;

  @NonNull
  public final BottomSheetCell bottomSheetUpload;

  @NonNull
  public final TextView uploadStatus;

  @NonNull
  public final View uploadStatusSpacer;

  private BottomSheetSavedRidesMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetCell bottomSheetAddToMap, @NonNull BottomSheetCell bottomSheetDelete,
      @NonNull BottomSheetCell bottomSheetDownloadRide,
      @NonNull BottomSheetCell bottomSheetRemove, @NonNull BottomSheetCell bottomSheetShare,
      @NonNull BottomSheetCell bottomSheetUpload, @NonNull TextView uploadStatus,
      @NonNull View uploadStatusSpacer) {
    this.rootView = rootView;
    this.bottomSheetAddToMap = bottomSheetAddToMap;
    this.bottomSheetDelete = bottomSheetDelete;
    this.bottomSheetDownloadRide = bottomSheetDownloadRide;
    this.bottomSheetRemove = bottomSheetRemove;
    this.bottomSheetShare = bottomSheetShare;
    this.bottomSheetUpload = bottomSheetUpload;
    this.uploadStatus = uploadStatus;
    this.uploadStatusSpacer = uploadStatusSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSavedRidesMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the inflated layout itself, not
    // the parent, while the parent can still supply layout params; the optional attach is done by
    // addView below.
    View root = inflater.inflate(R.layout.bottomsheet_savedrides_menu, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSavedRidesMenuBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup just failed.
    int id;
    missingId: {
      // Lookups run in this order. If, for example, bottomsheet_add_to_map is found but
      // bottomsheet_delete is not, the exception names bottomsheet_delete and skips the remaining
      // checks.
      id = R.id.bottomsheet_add_to_map;
      BottomSheetCell bottomSheetAddToMap = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAddToMap == null) {
        break missingId;
      }

      id = R.id.bottomsheet_delete;
      BottomSheetCell bottomSheetDelete = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDelete == null) {
        break missingId;
      }

      id = R.id.bottomsheet_download_ride;
      BottomSheetCell bottomSheetDownloadRide = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDownloadRide == null) {
        break missingId;
      }

      id = R.id.bottomsheet_remove;
      BottomSheetCell bottomSheetRemove = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRemove == null) {
        break missingId;
      }

      id = R.id.bottomsheet_share;
      BottomSheetCell bottomSheetShare = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetShare == null) {
        break missingId;
      }

      id = R.id.bottomsheet_upload;
      BottomSheetCell bottomSheetUpload = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUpload == null) {
        break missingId;
      }

      id = R.id.upload_status;
      TextView uploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatus == null) {
        break missingId;
      }

      id = R.id.upload_status_spacer;
      View uploadStatusSpacer = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatusSpacer == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException instead of the missing-view exception.
      return new BottomSheetSavedRidesMenuBinding((ConstraintLayout) rootView, bottomSheetAddToMap,
          bottomSheetDelete, bottomSheetDownloadRide, bottomSheetRemove, bottomSheetShare,
          bottomSheetUpload, uploadStatus, uploadStatusSpacer);
    }
    // Reached only through a break; the failing ID is converted to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
