/*
 * Exposes the four TextViews of the compose_event_data_vh_layout layout under a RelativeLayout
 * root. Only a three-argument inflate is offered, so callers always supply a parent, possibly
 * null, and an attach flag. inflate loads the layout and then calls bind, which looks the four
 * views up one after another and returns a binding only when all of them exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class EventDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView endDateText;

  @NonNull
  public final TextView eventEnddate;

  @NonNull
  public final TextView eventStartdate;

  @NonNull
  public final TextView startDateText;

  /**
   * All four parameters share the TextView type, so swapping two arguments would still compile;
   * bind passes them in field order.
   */
  private EventDataBinding(@NonNull RelativeLayout rootView, @NonNull TextView endDateText,
      @NonNull TextView eventEnddate, @NonNull TextView eventStartdate,
      @NonNull TextView startDateText) {
    this.rootView = rootView;
    this.endDateText = endDateText;
    this.eventEnddate = eventEnddate;
    this.eventStartdate = eventStartdate;
    this.startDateText = startDateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag false keeps the inflater from attaching, and parent, if given, only shapes the
    // layout parameters. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.compose_event_data_vh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDataBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.end_date_text;
      TextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) {
        break missingId;
      }

      id = R.id.event_enddate;
      TextView eventEnddate = ViewBindings.findChildViewById(rootView, id);
      if (eventEnddate == null) {
        break missingId;
      }

      id = R.id.event_startdate;
      TextView eventStartdate = ViewBindings.findChildViewById(rootView, id);
      if (eventStartdate == null) {
        break missingId;
      }

      id = R.id.start_date_text;
      TextView startDateText = ViewBindings.findChildViewById(rootView, id);
      if (startDateText == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException for any other root type.
      return new EventDataBinding((RelativeLayout) rootView, endDateText, eventEnddate,
          eventStartdate, startDateText);
    }
    // Only the first missing id in lookup order is named: if end_date_text and start_date_text are
    // both absent, the message names end_date_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
