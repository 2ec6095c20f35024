/*
 * Gives typed access to eleven views under a ConstraintLayout root: six FloatingActionButtons
 * (compose_button and five fab_* ids) and five TextViews. Only bind creates an instance. It looks
 * up each id in a fixed order and either returns a binding with every field set or throws, so
 * callers never get a partly filled binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabMenuBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bikeText;

  @NonNull
  public final FloatingActionButton composeButton;

  @NonNull
  public final TextView eventText;

  @NonNull
  public final FloatingActionButton fabBike;

  @NonNull
  public final FloatingActionButton fabEvent;

  @NonNull
  public final FloatingActionButton fabPlace;

  @NonNull
  public final FloatingActionButton fabRoute;

  @NonNull
  public final FloatingActionButton fabStory;

  @NonNull
  public final TextView placeText;

  @NonNull
  public final TextView routeText;

  @NonNull
  public final TextView storyText;

  /**
   * Private so that bind is the only way in. It stores the references with no checks because bind
   * has already rejected nulls.
   */
  private FabMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bikeText,
      @NonNull FloatingActionButton composeButton, @NonNull TextView eventText,
      @NonNull FloatingActionButton fabBike, @NonNull FloatingActionButton fabEvent,
      @NonNull FloatingActionButton fabPlace, @NonNull FloatingActionButton fabRoute,
      @NonNull FloatingActionButton fabStory, @NonNull TextView placeText,
      @NonNull TextView routeText, @NonNull TextView storyText) {
    this.rootView = rootView;
    this.bikeText = bikeText;
    this.composeButton = composeButton;
    this.eventText = eventText;
    this.fabBike = fabBike;
    this.fabEvent = fabEvent;
    this.fabPlace = fabPlace;
    this.fabRoute = fabRoute;
    this.fabStory = fabStory;
    this.placeText = placeText;
    this.routeText = routeText;
    this.storyText = storyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already be a ConstraintLayout, or the cast below throws ClassCastException after
   * all lookups succeed. Lookups run in field order and stop at the first gap. For example, if
   * both fab_event and storyText are absent, id still holds fab_event at the break, so only
   * fab_event is reported. A view that exists with a listed id but has another type fails its
   * assignment with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FabMenuBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.bikeText;
      TextView bikeText = ViewBindings.findChildViewById(rootView, id);
      if (bikeText == null) {
        break missingId;
      }

      id = R.id.compose_button;
      FloatingActionButton composeButton = ViewBindings.findChildViewById(rootView, id);
      if (composeButton == null) {
        break missingId;
      }

      id = R.id.eventText;
      TextView eventText = ViewBindings.findChildViewById(rootView, id);
      if (eventText == null) {
        break missingId;
      }

      id = R.id.fab_bike;
      FloatingActionButton fabBike = ViewBindings.findChildViewById(rootView, id);
      if (fabBike == null) {
        break missingId;
      }

      id = R.id.fab_event;
      FloatingActionButton fabEvent = ViewBindings.findChildViewById(rootView, id);
      if (fabEvent == null) {
        break missingId;
      }

      id = R.id.fab_place;
      FloatingActionButton fabPlace = ViewBindings.findChildViewById(rootView, id);
      if (fabPlace == null) {
        break missingId;
      }

      id = R.id.fab_route;
      FloatingActionButton fabRoute = ViewBindings.findChildViewById(rootView, id);
      if (fabRoute == null) {
        break missingId;
      }

      id = R.id.fab_story;
      FloatingActionButton fabStory = ViewBindings.findChildViewById(rootView, id);
      if (fabStory == null) {
        break missingId;
      }

      id = R.id.placeText;
      TextView placeText = ViewBindings.findChildViewById(rootView, id);
      if (placeText == null) {
        break missingId;
      }

      id = R.id.routeText;
      TextView routeText = ViewBindings.findChildViewById(rootView, id);
      if (routeText == null) {
        break missingId;
      }

      id = R.id.storyText;
      TextView storyText = ViewBindings.findChildViewById(rootView, id);
      if (storyText == null) {
        break missingId;
      }

      // Only reached when all eleven lookups returned non-null. The root itself is cast, not
      // looked up.
      return new FabMenuBinding((ConstraintLayout) rootView, bikeText, composeButton, eventText,
          fabBike, fabEvent, fabPlace, fabRoute, fabStory, placeText, routeText, storyText);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view, not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
