/*
 * Binds the item_card_ride_statistics layout: a LinearLayout root, a CardView and thirteen
 * TextViews. inflate loads the layout and hands it to bind. bind looks up all fourteen ids in the
 * alphabetical order of their fields and returns a binding only when each one is found. It stops
 * at the first absent id with a NullPointerException naming it. Every field is final, so the
 * references stay fixed for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

/**
 * ViewBinding for item_card_ride_statistics.xml
 */
public final class RideStatisticsBinding2 implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot; the CardView and the text views are looked up beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView averageDistance;

  @NonNull
  public final TextView averageDistanceTitle;

  @NonNull
  public final TextView averageDuration;

  @NonNull
  public final TextView averageDurationTitle;

  /**
   * The only bound child that is not a TextView; it is resolved by id like the others.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView nextUpdateTitle;

  @NonNull
  public final TextView nextUpdateValue;

  @NonNull
  public final TextView ridesCount;

  @NonNull
  public final TextView ridesCountTitle;

  @NonNull
  public final TextView ridesDistance;

  @NonNull
  public final TextView ridesDistanceTitle;

  @NonNull
  public final TextView ridesDuration;

  @NonNull
  public final TextView ridesDurationTitle;

  @NonNull
  public final TextView title;

  /**
   * The fourteen parameters follow the field order. Thirteen share the TextView type, so two
   * swapped arguments would compile and silently bind the wrong views.
   */
  private RideStatisticsBinding2(@NonNull LinearLayout rootView,
      @NonNull TextView averageDistance, @NonNull TextView averageDistanceTitle,
      @NonNull TextView averageDuration, @NonNull TextView averageDurationTitle,
      @NonNull CardView cardView, @NonNull TextView nextUpdateTitle,
      @NonNull TextView nextUpdateValue, @NonNull TextView ridesCount,
      @NonNull TextView ridesCountTitle, @NonNull TextView ridesDistance,
      @NonNull TextView ridesDistanceTitle, @NonNull TextView ridesDuration,
      @NonNull TextView ridesDurationTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.averageDistance = averageDistance;
    this.averageDistanceTitle = averageDistanceTitle;
    this.averageDuration = averageDuration;
    this.averageDurationTitle = averageDurationTitle;
    this.cardView = cardView;
    this.nextUpdateTitle = nextUpdateTitle;
    this.nextUpdateValue = nextUpdateValue;
    this.ridesCount = ridesCount;
    this.ridesCountTitle = ridesCountTitle;
    this.ridesDistance = ridesDistance;
    this.ridesDistanceTitle = ridesDistanceTitle;
    this.ridesDuration = ridesDuration;
    this.ridesDurationTitle = ridesDurationTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideStatisticsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and parent only provides layout parameters.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_card_ride_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideStatisticsBinding2 bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // Each lookup below runs only if the one before succeeded. With several ids absent, only the
      // first in this order is reported; for example, missing rides_count and title gives a
      // message naming rides_count.
      id = R.id.average_distance;
      TextView averageDistance = ViewBindings.findChildViewById(rootView, id);
      if (averageDistance == null) {
        break missingId;
      }

      id = R.id.average_distance_title;
      TextView averageDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (averageDistanceTitle == null) {
        break missingId;
      }

      id = R.id.average_duration;
      TextView averageDuration = ViewBindings.findChildViewById(rootView, id);
      if (averageDuration == null) {
        break missingId;
      }

      id = R.id.average_duration_title;
      TextView averageDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (averageDurationTitle == null) {
        break missingId;
      }

      id = R.id.cardView;
      // findChildViewById returns a type inferred from the assignment, so a view with this id that
      // is not a CardView throws ClassCastException instead of the missing-view error.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.next_update_title;
      TextView nextUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextUpdateTitle == null) {
        break missingId;
      }

      id = R.id.next_update_value;
      TextView nextUpdateValue = ViewBindings.findChildViewById(rootView, id);
      if (nextUpdateValue == null) {
        break missingId;
      }

      id = R.id.rides_count;
      TextView ridesCount = ViewBindings.findChildViewById(rootView, id);
      if (ridesCount == null) {
        break missingId;
      }

      id = R.id.rides_count_title;
      TextView ridesCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (ridesCountTitle == null) {
        break missingId;
      }

      id = R.id.rides_distance;
      TextView ridesDistance = ViewBindings.findChildViewById(rootView, id);
      if (ridesDistance == null) {
        break missingId;
      }

      id = R.id.rides_distance_title;
      TextView ridesDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (ridesDistanceTitle == null) {
        break missingId;
      }

      id = R.id.rides_duration;
      TextView ridesDuration = ViewBindings.findChildViewById(rootView, id);
      if (ridesDuration == null) {
        break missingId;
      }

      id = R.id.rides_duration_title;
      TextView ridesDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (ridesDurationTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast throws ClassCastException unless
      // the root is a LinearLayout.
      return new RideStatisticsBinding2((LinearLayout) rootView, averageDistance,
          averageDistanceTitle, averageDuration, averageDurationTitle, cardView, nextUpdateTitle,
          nextUpdateValue, ridesCount, ridesCountTitle, ridesDistance, ridesDistanceTitle,
          ridesDuration, ridesDurationTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns a package:type/entry name, so the message reads like "Missing
    // required view with ID: <package>:id/next_update_value".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
