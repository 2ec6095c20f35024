/*
 * Connects the action-sheet layout to typed references for its title text and nine BottomSheetCell
 * rows. Callers get an instance from either inflate overload, which builds the layout and hands
 * its root to bind, or call bind directly on a view already built from that layout. bind looks up
 * each child by id in a fixed order. It either returns a binding holding every reference or throws
 * as soon as one lookup fails, so a returned binding never has a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.uicomponents.bottomsheetcell.BottomSheetCell;

public final class ActionSheetBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose return type is narrowed to LinearLayout so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BottomSheetCell addToMapCell;

  @NonNull
  public final BottomSheetCell bookmarkCell;

  @NonNull
  public final BottomSheetCell commentCell;

  @NonNull
  public final BottomSheetCell followCell;

  @NonNull
  public final BottomSheetCell likeCell;

  @NonNull
  public final BottomSheetCell messageCell;

  @NonNull
  public final BottomSheetCell reportCell;

  @NonNull
  public final BottomSheetCell shareCell;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final BottomSheetCell viewCell;

  private ActionSheetBinding(@NonNull LinearLayout root, @NonNull BottomSheetCell addToMapCell,
      @NonNull BottomSheetCell bookmarkCell, @NonNull BottomSheetCell commentCell,
      @NonNull BottomSheetCell followCell, @NonNull BottomSheetCell likeCell,
      @NonNull BottomSheetCell messageCell, @NonNull BottomSheetCell reportCell,
      @NonNull BottomSheetCell shareCell, @NonNull TextView titleView,
      @NonNull BottomSheetCell viewCell) {
    this.root = root;
    this.addToMapCell = addToMapCell;
    this.bookmarkCell = bookmarkCell;
    this.commentCell = commentCell;
    this.followCell = followCell;
    this.likeCell = likeCell;
    this.messageCell = messageCell;
    this.reportCell = reportCell;
    this.shareCell = shareCell;
    this.titleView = titleView;
    this.viewCell = viewCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller must place getRoot()
    // into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if given, only lets the inflater build
    // fitting layout params, and attaching is done by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_actionsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSheetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    // A break from any lookup jumps past the return to the error path, so a binding is built only
    // when all ten views were found.
    missingId: {
      id = R.id.actionsheet_addtomap;
      BottomSheetCell addToMapCell = ViewBindings.findChildViewById(rootView, id);
      if (addToMapCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_bookmark;
      BottomSheetCell bookmarkCell = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_comment;
      BottomSheetCell commentCell = ViewBindings.findChildViewById(rootView, id);
      if (commentCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_follow;
      BottomSheetCell followCell = ViewBindings.findChildViewById(rootView, id);
      if (followCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_like;
      BottomSheetCell likeCell = ViewBindings.findChildViewById(rootView, id);
      if (likeCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_message;
      BottomSheetCell messageCell = ViewBindings.findChildViewById(rootView, id);
      if (messageCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_report;
      BottomSheetCell reportCell = ViewBindings.findChildViewById(rootView, id);
      if (reportCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_share;
      BottomSheetCell shareCell = ViewBindings.findChildViewById(rootView, id);
      if (shareCell == null) {
        break missingId;
      }

      id = R.id.actionsheet_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.actionsheet_view;
      BottomSheetCell viewCell = ViewBindings.findChildViewById(rootView, id);
      if (viewCell == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another root type fails here with
      // ClassCastException.
      return new ActionSheetBinding((LinearLayout) rootView, addToMapCell, bookmarkCell,
          commentCell, followCell, likeCell, messageCell, reportCell, shareCell, titleView,
          viewCell);
    }
    // Only the first missing view in lookup order is reported. For example, with
    // actionsheet_addtomap present and actionsheet_bookmark absent, id still holds
    // R.id.actionsheet_bookmark at the break, and getResourceName gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
