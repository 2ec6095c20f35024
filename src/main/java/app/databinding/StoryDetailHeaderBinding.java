/*
 * Binds a story detail header. Its ConstraintLayout root holds text views for author name,
 * separator, title, location and publish date, an author avatar, a map FrameLayout, and five
 * viewport components for bike, event, message recipients, place and route. inflate builds the
 * header and hands its root to bind, which finds all twelve children by ID before the private
 * constructor stores them in final fields. A missing child aborts binding with its resource name,
 * so no partial header is returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.component.DetailStoryBikeViewport;
import com.seltezo.esrandroid.content.component.DetailStoryEventViewport;
import com.seltezo.esrandroid.content.component.DetailStoryMessageViewport;
import com.seltezo.esrandroid.content.component.DetailStoryPlaceViewport;
import com.seltezo.esrandroid.content.component.DetailStoryRouteViewport;
import com.google.android.material.imageview.ShapeableImageView;

public final class StoryDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView authorAvatar;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView authorSeparator;

  /**
   * Bound from R.id.bike. The other viewport fields are likewise bound from the IDs event,
   * message_recipients, place and route.
   */
  @NonNull
  public final DetailStoryBikeViewport bikeViewport;

  @NonNull
  public final DetailStoryEventViewport eventViewport;

  @NonNull
  public final TextView location;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final DetailStoryMessageViewport messageRecipientsViewport;

  @NonNull
  public final DetailStoryPlaceViewport placeViewport;

  @NonNull
  public final TextView publishDate;

  @NonNull
  public final DetailStoryRouteViewport routeViewport;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so every instance comes from bind with all twelve views checked
   * non-null.
   */
  private StoryDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView authorAvatar, @NonNull TextView authorName,
      @NonNull TextView authorSeparator, @NonNull DetailStoryBikeViewport bikeViewport,
      @NonNull DetailStoryEventViewport eventViewport, @NonNull TextView location,
      @NonNull FrameLayout map, @NonNull DetailStoryMessageViewport messageRecipientsViewport,
      @NonNull DetailStoryPlaceViewport placeViewport, @NonNull TextView publishDate,
      @NonNull DetailStoryRouteViewport routeViewport, @NonNull TextView title) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.authorSeparator = authorSeparator;
    this.bikeViewport = bikeViewport;
    this.eventViewport = eventViewport;
    this.location = location;
    this.map = map;
    this.messageRecipientsViewport = messageRecipientsViewport;
    this.placeViewport = placeViewport;
    this.publishDate = publishDate;
    this.routeViewport = routeViewport;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so the header's own root is returned and bound. When
   * attachToParent is true the root is then added to parent, which must be non-null.
   */
  @NonNull
  public static StoryDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_story_detail_header, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, author avatar first and title last. Each result must match its
   * declared class, so a plain view under R.id.bike fails with ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static StoryDetailHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.author_avatar;
      ShapeableImageView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.author_separator;
      TextView authorSeparator = ViewBindings.findChildViewById(rootView, id);
      if (authorSeparator == null) {
        break missingId;
      }

      id = R.id.bike;
      DetailStoryBikeViewport bikeViewport = ViewBindings.findChildViewById(rootView, id);
      if (bikeViewport == null) {
        break missingId;
      }

      id = R.id.event;
      DetailStoryEventViewport eventViewport = ViewBindings.findChildViewById(rootView, id);
      if (eventViewport == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.message_recipients;
      DetailStoryMessageViewport messageRecipientsViewport = ViewBindings.findChildViewById(rootView, id);
      if (messageRecipientsViewport == null) {
        break missingId;
      }

      id = R.id.place;
      DetailStoryPlaceViewport placeViewport = ViewBindings.findChildViewById(rootView, id);
      if (placeViewport == null) {
        break missingId;
      }

      id = R.id.publish_date;
      TextView publishDate = ViewBindings.findChildViewById(rootView, id);
      if (publishDate == null) {
        break missingId;
      }

      id = R.id.route;
      DetailStoryRouteViewport routeViewport = ViewBindings.findChildViewById(rootView, id);
      if (routeViewport == null) {
        break missingId;
      }

      // title is the final check. Once it passes, the cast of the root to ConstraintLayout is the
      // only remaining point of failure.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments mirror the constructor's parameter order. Several of them are TextViews, so
      // swapping two would compile but could, for example, put the title view into publishDate.
      return new StoryDetailHeaderBinding((ConstraintLayout) rootView, authorAvatar, authorName,
          authorSeparator, bikeViewport, eventViewport, location, map, messageRecipientsViewport,
          placeViewport, publishDate, routeViewport, title);
    }
    // This line is reached only through break, with id holding the last ID tried. If the location
    // view is absent, for example, author avatar through event have already been found and the
    // message names location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
