/*
 * Binds the reward popup layout to its image, title and description labels and its two buttons,
 * gotItButton and seeAchievementsButton. inflate builds the layout and passes the root to bind.
 * bind finds the five children in order and either returns a full binding or throws naming the
 * first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class RewardDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Declared as plain Button, so the view under this id must be a Button or subclass. Otherwise
   * the assignment from findChildViewById fails at run time with ClassCastException.
   */
  @NonNull
  public final Button gotItButton;

  @NonNull
  public final TextView rewardDescriptionLabel;

  @NonNull
  public final ImageView rewardImage;

  @NonNull
  public final TextView rewardTitleLabel;

  @NonNull
  public final Button seeAchievementsButton;

  private RewardDialogBinding(@NonNull LinearLayout root, @NonNull Button gotItButton,
      @NonNull TextView rewardDescriptionLabel, @NonNull ImageView rewardImage,
      @NonNull TextView rewardTitleLabel, @NonNull Button seeAchievementsButton) {
    this.root = root;
    this.gotItButton = gotItButton;
    this.rewardDescriptionLabel = rewardDescriptionLabel;
    this.rewardImage = rewardImage;
    this.rewardTitleLabel = rewardTitleLabel;
    this.seeAchievementsButton = seeAchievementsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params only. The root joins it in the next step if attachToParent
    // is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.reward_dialog_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    missingId: {
      id = R.id.gotItButton;
      Button gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.rewardDescriptionLabel;
      TextView rewardDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (rewardDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.rewardImage;
      ImageView rewardImage = ViewBindings.findChildViewById(rootView, id);
      if (rewardImage == null) {
        break missingId;
      }

      id = R.id.rewardTitleLabel;
      TextView rewardTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitleLabel == null) {
        break missingId;
      }

      id = R.id.seeAchievementsButton;
      Button seeAchievementsButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAchievementsButton == null) {
        break missingId;
      }

      // Reached only with all five views found; the cast requires a LinearLayout root.
      return new RewardDialogBinding((LinearLayout) rootView, gotItButton, rewardDescriptionLabel,
          rewardImage, rewardTitleLabel, seeAchievementsButton);
    }
    // For a layout without seeAchievementsButton, the first four lookups pass, id keeps that
    // button's id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
