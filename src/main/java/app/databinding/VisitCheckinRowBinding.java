/*
 * Binds a visit check-in row: a LinearLayout root holding a CardView, a check-in button, a detail
 * image and a ChallengeSummaryView. Rows can be inflated on their own or under a parent. Both
 * inflate variants go through bind, which resolves the four children by id in order and throws an
 * exception naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.views.ChallengeSummaryView;
import com.google.android.material.button.MaterialButton;

public final class VisitCheckinRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final MaterialButton checkIn;

  @NonNull
  public final ImageView detailImage;

  @NonNull
  public final ChallengeSummaryView summary;

  private VisitCheckinRowBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull MaterialButton checkIn, @NonNull ImageView detailImage,
      @NonNull ChallengeSummaryView summary) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.checkIn = checkIn;
    this.detailImage = detailImage;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from one and is not attached.
   */
  @NonNull
  public static VisitCheckinRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent shapes the root's layout parameters during inflation. An attachToParent of true
   * then requires a non-null parent for addView.
   */
  @NonNull
  public static VisitCheckinRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hud_visit_checkin_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitCheckinRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // If card_view is present but check_in is not, the block exits at check_in and the message
    // names that id; later views are never searched.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.check_in;
      MaterialButton checkIn = ViewBindings.findChildViewById(rootView, id);
      if (checkIn == null) {
        break missingId;
      }

      id = R.id.detail_image;
      ImageView detailImage = ViewBindings.findChildViewById(rootView, id);
      if (detailImage == null) {
        break missingId;
      }

      // This summary id is also used by the challenge row binding. Each lookup searches only under
      // the root passed in, so the two rows do not pick up each other's views.
      id = R.id.summary;
      ChallengeSummaryView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new VisitCheckinRowBinding((LinearLayout) rootView, cardView, checkIn, detailImage,
          summary);
    }
    // id still holds the lookup that returned null, and getResourceName gives its name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
