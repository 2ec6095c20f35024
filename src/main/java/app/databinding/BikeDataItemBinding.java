/*
 * Holds the views of one bike entry: a LinearLayout root with color and year edit fields, an
 * ownership checkbox and make and model autocomplete fields. Callers either build the layout
 * through inflate, which delegates to bind, or pass an already inflated view straight to bind.
 * Both paths end in the private constructor, so every instance holds all five views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class BikeDataItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText bikeColor;

  @NonNull
  public final CheckBox isOwned;

  @NonNull
  public final AutoCompleteTextView make;

  @NonNull
  public final AutoCompleteTextView model;

  @NonNull
  public final EditText year;

  private BikeDataItemBinding(@NonNull LinearLayout rootView, @NonNull EditText bikeColor,
      @NonNull CheckBox isOwned, @NonNull AutoCompleteTextView make,
      @NonNull AutoCompleteTextView model, @NonNull EditText year) {
    this.rootView = rootView;
    this.bikeColor = bikeColor;
    this.isOwned = isOwned;
    this.make = make;
    this.model = model;
    this.year = year;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false so that the returned view is the item's
   * own root, while parent still supplies layout params. Attaching is then done by addView, which
   * needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static BikeDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bike_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are found by ID and checked in the order color, checkbox, make, model, year. A view
   * that exists under an ID but has another type fails the assignment with ClassCastException
   * rather than raising the missing-view error.
   */
  @NonNull
  public static BikeDataItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.bike_color;
      EditText bikeColor = ViewBindings.findChildViewById(rootView, id);
      if (bikeColor == null) {
        break missingId;
      }

      id = R.id.bike_is_owned;
      CheckBox isOwned = ViewBindings.findChildViewById(rootView, id);
      if (isOwned == null) {
        break missingId;
      }

      id = R.id.bike_make;
      AutoCompleteTextView make = ViewBindings.findChildViewById(rootView, id);
      if (make == null) {
        break missingId;
      }

      id = R.id.bike_model;
      AutoCompleteTextView model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.bike_year;
      EditText year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      return new BikeDataItemBinding((LinearLayout) rootView, bikeColor, isOwned, make, model,
          year);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
