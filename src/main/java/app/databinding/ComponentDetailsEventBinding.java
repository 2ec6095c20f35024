/*
 * Holds typed references to the views of the component_details_event layout: a start label and
 * value, an end label and value, and a Group. inflate builds the view tree and hands its root to
 * bind. bind looks up each view by id and either returns a filled holder or throws, naming the
 * first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ComponentDetailsEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * endGroup is a ConstraintLayout Group, so setting its visibility applies to whichever views the
   * layout makes it reference.
   */
  @NonNull
  public final Group endGroup;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final TextView endValue;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final TextView startValue;

  private ComponentDetailsEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group endGroup, @NonNull TextView endLabel, @NonNull TextView endValue,
      @NonNull TextView startLabel, @NonNull TextView startValue) {
    this.rootView = rootView;
    this.endGroup = endGroup;
    this.endLabel = endLabel;
    this.endValue = endValue;
    this.startLabel = startLabel;
    this.startValue = startValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDetailsEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than parent, which
    // is what bind needs, while parent still supplies layout params; when attachToParent is true,
    // parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.component_details_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDetailsEventBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    // Lookups run in this fixed order, so if end_group is found but end_label is not, id holds
    // R.id.end_label at the break, the message names end_label, and the later views are never
    // searched.
    missingId: {
      id = R.id.end_group;
      Group endGroup = ViewBindings.findChildViewById(rootView, id);
      if (endGroup == null) {
        break missingId;
      }

      id = R.id.end_label;
      TextView endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = R.id.end_value;
      TextView endValue = ViewBindings.findChildViewById(rootView, id);
      if (endValue == null) {
        break missingId;
      }

      id = R.id.start_label;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.start_value;
      TextView startValue = ViewBindings.findChildViewById(rootView, id);
      if (startValue == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout root, or this cast throws
      // ClassCastException.
      return new ComponentDetailsEventBinding((ConstraintLayout) rootView, endGroup, endLabel,
          endValue, startLabel, startValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
