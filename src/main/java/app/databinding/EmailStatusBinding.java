/*
 * Maps the component_email_status layout to typed fields: a title, instruction text, two logo
 * images and two remedy buttons. inflate creates the hierarchy and hands its root to bind, which
 * finds each child by id, stops with a NullPointerException naming the first absent one, and
 * otherwise passes the views to the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class EmailStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up: bind sets it to the root itself, so contentLayout and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ImageView logoCircle;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final MaterialButton mainRemedy;

  @NonNull
  public final MaterialButton secondaryRemedy;

  @NonNull
  public final TextView title;

  private EmailStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView instructions,
      @NonNull ImageView logoCircle, @NonNull ImageView logoImage, @NonNull MaterialButton mainRemedy,
      @NonNull MaterialButton secondaryRemedy, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.instructions = instructions;
    this.logoCircle = logoCircle;
    this.logoImage = logoImage;
    this.mainRemedy = mainRemedy;
    this.secondaryRemedy = secondaryRemedy;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, which is
    // the view bind must receive; attaching is then done by hand.
    View root = inflater.inflate(R.layout.component_email_status, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null this call throws NullPointerException, so
      // parent is optional only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order fixes which id is reported: with both main_remedy and title absent, the message
    // names main_remedy.
    missingId: {
      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.logo_circle;
      ImageView logoCircle = ViewBindings.findChildViewById(rootView, id);
      if (logoCircle == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.main_remedy;
      MaterialButton mainRemedy = ViewBindings.findChildViewById(rootView, id);
      if (mainRemedy == null) {
        break missingId;
      }

      id = R.id.secondary_remedy;
      MaterialButton secondaryRemedy = ViewBindings.findChildViewById(rootView, id);
      if (secondaryRemedy == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all six lookups pass, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      return new EmailStatusBinding((ConstraintLayout) rootView, contentLayout, instructions,
          logoCircle, logoImage, mainRemedy, secondaryRemedy, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
