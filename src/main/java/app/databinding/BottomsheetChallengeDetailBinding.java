/*
 * Binds the challenge-detail bottom sheet layout to typed fields, so callers can reach its
 * twenty-three child views without their own id lookups. Callers either call inflate, which builds
 * the layout and hands the new root to bind, or call bind directly on a view already inflated from
 * that layout. bind looks up every child by id in a fixed order and returns a binding only when
 * all of them are present. Otherwise it throws with the resource name of the first id it could not
 * find. The root and every child reference are final and are set once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.views.ChallengeSummaryView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class BottomsheetChallengeDetailBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed through getRoot. bind casts the view it receives
   * to NestedScrollView, so the layout's top element must be of this type.
   */
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView challengeProgressLabel;

  /**
   * challengeProgressSummary and summary are two separate views of the same ChallengeSummaryView
   * type, told apart only by their ids challenge_progress_summary and summary.
   */
  @NonNull
  public final ChallengeSummaryView challengeProgressSummary;

  @NonNull
  public final MaterialButton checkInButton;

  /**
   * Holds only the list view. This class sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView checkpoints;

  @NonNull
  public final TextView checkpointsLabel;

  @NonNull
  public final ShapeableImageView closeButton;

  @NonNull
  public final TextView debugField;

  @NonNull
  public final TextView debugLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final Chip distanceAway;

  @NonNull
  public final SwitchMaterial expandSwitch;

  @NonNull
  public final MaterialButton externalMapButton;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final ImageView mediaSquare;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView phoneValue;

  @NonNull
  public final ChallengeSummaryView summary;

  @NonNull
  public final TextView websiteLabel;

  @NonNull
  public final TextView websiteValue;

  /**
   * Private, so instances come only from bind, which finds every argument before construction; the
   * constructor only stores the references.
   */
  private BottomsheetChallengeDetailBinding(@NonNull NestedScrollView root,
      @NonNull TextView addressLabel, @NonNull TextView addressValue, @NonNull TextView category,
      @NonNull TextView challengeProgressLabel, @NonNull ChallengeSummaryView challengeProgressSummary,
      @NonNull MaterialButton checkInButton, @NonNull RecyclerView checkpoints,
      @NonNull TextView checkpointsLabel, @NonNull ShapeableImageView closeButton,
      @NonNull TextView debugField, @NonNull TextView debugLabel,
      @NonNull TextView descriptionLabel, @NonNull TextView descriptionValue,
      @NonNull Chip distanceAway, @NonNull SwitchMaterial expandSwitch,
      @NonNull MaterialButton externalMapButton, @NonNull ImageView gameIcon,
      @NonNull ImageView mediaSquare, @NonNull TextView phoneLabel, @NonNull TextView phoneValue,
      @NonNull ChallengeSummaryView summary, @NonNull TextView websiteLabel,
      @NonNull TextView websiteValue) {
    this.root = root;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.category = category;
    this.challengeProgressLabel = challengeProgressLabel;
    this.challengeProgressSummary = challengeProgressSummary;
    this.checkInButton = checkInButton;
    this.checkpoints = checkpoints;
    this.checkpointsLabel = checkpointsLabel;
    this.closeButton = closeButton;
    this.debugField = debugField;
    this.debugLabel = debugLabel;
    this.descriptionLabel = descriptionLabel;
    this.descriptionValue = descriptionValue;
    this.distanceAway = distanceAway;
    this.expandSwitch = expandSwitch;
    this.externalMapButton = externalMapButton;
    this.gameIcon = gameIcon;
    this.mediaSquare = mediaSquare;
    this.phoneLabel = phoneLabel;
    this.phoneValue = phoneValue;
    this.summary = summary;
    this.websiteLabel = websiteLabel;
    this.websiteValue = websiteValue;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView
   * on it.
   */
  @NonNull
  public static BottomsheetChallengeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while a non-null parent still
    // supplies layout parameters for the root's layout attributes. Attachment, if wanted, happens
    // in the next step.
    View root = inflater.inflate(R.layout.bottomsheet_challenge_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of bottomsheet_challenge_detail, or a NestedScrollView that holds
   * views with all the same ids.
   */
  @NonNull
  public static BottomsheetChallengeDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // Each null check jumps past the constructor call to the error code after the block. A
    // successful pass returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.address_label;
      // findChildViewById returns null when no view with the id is found, and that null is the
      // only thing the checks act on. Lookups follow the field order, so when several views are
      // missing only the first in this sequence is reported.
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.address_value;
      TextView addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.challenge_progress_label;
      TextView challengeProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (challengeProgressLabel == null) {
        break missingId;
      }

      id = R.id.challenge_progress_summary;
      ChallengeSummaryView challengeProgressSummary = ViewBindings.findChildViewById(rootView, id);
      if (challengeProgressSummary == null) {
        break missingId;
      }

      id = R.id.check_in_button;
      MaterialButton checkInButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInButton == null) {
        break missingId;
      }

      id = R.id.checkpoints;
      RecyclerView checkpoints = ViewBindings.findChildViewById(rootView, id);
      if (checkpoints == null) {
        break missingId;
      }

      id = R.id.checkpoints_label;
      TextView checkpointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkpointsLabel == null) {
        break missingId;
      }

      id = R.id.close_button;
      ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.debug_field;
      TextView debugField = ViewBindings.findChildViewById(rootView, id);
      if (debugField == null) {
        break missingId;
      }

      id = R.id.debug_label;
      TextView debugLabel = ViewBindings.findChildViewById(rootView, id);
      if (debugLabel == null) {
        break missingId;
      }

      id = R.id.description_label;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.description_value;
      TextView descriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (descriptionValue == null) {
        break missingId;
      }

      id = R.id.distance_away;
      Chip distanceAway = ViewBindings.findChildViewById(rootView, id);
      if (distanceAway == null) {
        break missingId;
      }

      id = R.id.expand_switch;
      SwitchMaterial expandSwitch = ViewBindings.findChildViewById(rootView, id);
      if (expandSwitch == null) {
        break missingId;
      }

      id = R.id.external_map_button;
      MaterialButton externalMapButton = ViewBindings.findChildViewById(rootView, id);
      if (externalMapButton == null) {
        break missingId;
      }

      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.media_square;
      ImageView mediaSquare = ViewBindings.findChildViewById(rootView, id);
      if (mediaSquare == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phone_value;
      TextView phoneValue = ViewBindings.findChildViewById(rootView, id);
      if (phoneValue == null) {
        break missingId;
      }

      id = R.id.summary;
      ChallengeSummaryView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.website_label;
      TextView websiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (websiteLabel == null) {
        break missingId;
      }

      id = R.id.website_value;
      TextView websiteValue = ViewBindings.findChildViewById(rootView, id);
      if (websiteValue == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded. The cast throws ClassCastException if rootView
      // is not a NestedScrollView, which is a separate failure from a missing child.
      return new BottomsheetChallengeDetailBinding((NestedScrollView) rootView, addressLabel,
          addressValue, category, challengeProgressLabel, challengeProgressSummary, checkInButton,
          checkpoints, checkpointsLabel, closeButton, debugField, debugLabel, descriptionLabel,
          descriptionValue, distanceAway, expandSwitch, externalMapButton, gameIcon, mediaSquare,
          phoneLabel, phoneValue, summary, websiteLabel, websiteValue);
    }
    // Turns the numeric id into its full package:type/entry resource name. For example, if
    // address_label exists but address_value does not, the second check breaks out with id set to
    // R.id.address_value, and the message ends with that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lacks any expected view fails at bind time instead of
    // producing a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
