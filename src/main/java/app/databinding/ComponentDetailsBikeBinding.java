/*
 * Holds typed references to the eight TextViews of the bike details layout, which form four label
 * and value pairs for color, make, model and year under a ConstraintLayout root. inflate builds
 * the view tree and hands its root to bind. bind finds every child by id and either builds the
 * binding or throws, naming the first id it could not find. The fields are set once in the private
 * constructor, so a binding always refers to the single tree it was bound to.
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

public final class ComponentDetailsBikeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView colorLabel;

  @NonNull
  public final TextView colorValue;

  @NonNull
  public final TextView makeLabel;

  @NonNull
  public final TextView makeValue;

  @NonNull
  public final TextView modelLabel;

  @NonNull
  public final TextView modelValue;

  @NonNull
  public final TextView yearLabel;

  @NonNull
  public final TextView yearValue;

  private ComponentDetailsBikeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView colorLabel, @NonNull TextView colorValue, @NonNull TextView makeLabel,
      @NonNull TextView makeValue, @NonNull TextView modelLabel, @NonNull TextView modelValue,
      @NonNull TextView yearLabel, @NonNull TextView yearValue) {
    this.rootView = rootView;
    this.colorLabel = colorLabel;
    this.colorValue = colorValue;
    this.makeLabel = makeLabel;
    this.makeValue = makeValue;
    this.modelLabel = modelLabel;
    this.modelValue = modelValue;
    this.yearLabel = yearLabel;
    this.yearValue = yearValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDetailsBikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from it, and attaching is then done separately below.
    View root = inflater.inflate(R.layout.component_details_bike, parent, false);
    if (attachToParent) {
      // This line is reached only when attachToParent is true, so parent must then be non-null
      // even though the parameter allows null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDetailsBikeBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    // Lookups run in field order, and the first null breaks out of this block and skips the rest.
    // For example, if color_label is found but color_value is not, id is left as R.id.color_value
    // and the six later lookups never run.
    missingId: {
      id = R.id.color_label;
      TextView colorLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorLabel == null) {
        break missingId;
      }

      id = R.id.color_value;
      TextView colorValue = ViewBindings.findChildViewById(rootView, id);
      if (colorValue == null) {
        break missingId;
      }

      id = R.id.make_label;
      TextView makeLabel = ViewBindings.findChildViewById(rootView, id);
      if (makeLabel == null) {
        break missingId;
      }

      id = R.id.make_value;
      TextView makeValue = ViewBindings.findChildViewById(rootView, id);
      if (makeValue == null) {
        break missingId;
      }

      id = R.id.model_label;
      TextView modelLabel = ViewBindings.findChildViewById(rootView, id);
      if (modelLabel == null) {
        break missingId;
      }

      id = R.id.model_value;
      TextView modelValue = ViewBindings.findChildViewById(rootView, id);
      if (modelValue == null) {
        break missingId;
      }

      id = R.id.year_label;
      TextView yearLabel = ViewBindings.findChildViewById(rootView, id);
      if (yearLabel == null) {
        break missingId;
      }

      id = R.id.year_value;
      TextView yearValue = ViewBindings.findChildViewById(rootView, id);
      if (yearValue == null) {
        break missingId;
      }

      // The cast assumes the given root is a ConstraintLayout, so any other root type throws
      // ClassCastException here even after all eight children were found.
      return new ComponentDetailsBikeBinding((ConstraintLayout) rootView, colorLabel, colorValue,
          makeLabel, makeValue, modelLabel, modelValue, yearLabel, yearValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // the missing view is reported by throwing rather than by returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
