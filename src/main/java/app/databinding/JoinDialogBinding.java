/*
 * Gives typed access to a join dialog layout: cancel and join buttons, a progress bar, two
 * checkboxes and three text views under a LinearLayout root. inflate creates the view tree from
 * its layout resource and passes the root to bind. bind finds eight children by id, one after
 * another, and builds the binding only if every one is present. If any is absent, the first absent
 * id in lookup order is the one named in the thrown NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class JoinDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton joinDialogButton;

  @NonNull
  public final ProgressBar joinProgressBar;

  @NonNull
  public final CheckBox joinTermsCheckbox1;

  @NonNull
  public final CheckBox joinTermsCheckbox2;

  @NonNull
  public final TextView termsText1;

  @NonNull
  public final TextView termsText2;

  @NonNull
  public final TextView termsText3;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private JoinDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton joinDialogButton, @NonNull ProgressBar joinProgressBar,
      @NonNull CheckBox joinTermsCheckbox1, @NonNull CheckBox joinTermsCheckbox2,
      @NonNull TextView termsText1, @NonNull TextView termsText2, @NonNull TextView termsText3) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.joinDialogButton = joinDialogButton;
    this.joinProgressBar = joinProgressBar;
    this.joinTermsCheckbox1 = joinTermsCheckbox1;
    this.joinTermsCheckbox2 = joinTermsCheckbox2;
    this.termsText1 = termsText1;
    this.termsText2 = termsText2;
    this.termsText3 = termsText3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When a parent is given, it supplies the root's layout parameters because attachToRoot is
   * false. Adding the root to the parent is then done by hand, which needs a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static JoinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_gaming_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run in the order the fields are declared. If both join_dialog_button and termsText3
    // were absent, only join_dialog_button would be reported, since the block exits at the first
    // null.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.join_dialog_button;
      MaterialButton joinDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (joinDialogButton == null) {
        break missingId;
      }

      id = R.id.joinProgressBar;
      ProgressBar joinProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (joinProgressBar == null) {
        break missingId;
      }

      id = R.id.join_terms_checkbox1;
      CheckBox joinTermsCheckbox1 = ViewBindings.findChildViewById(rootView, id);
      if (joinTermsCheckbox1 == null) {
        break missingId;
      }

      id = R.id.join_terms_checkbox2;
      CheckBox joinTermsCheckbox2 = ViewBindings.findChildViewById(rootView, id);
      if (joinTermsCheckbox2 == null) {
        break missingId;
      }

      id = R.id.termsText1;
      TextView termsText1 = ViewBindings.findChildViewById(rootView, id);
      if (termsText1 == null) {
        break missingId;
      }

      id = R.id.termsText2;
      TextView termsText2 = ViewBindings.findChildViewById(rootView, id);
      if (termsText2 == null) {
        break missingId;
      }

      id = R.id.termsText3;
      TextView termsText3 = ViewBindings.findChildViewById(rootView, id);
      if (termsText3 == null) {
        break missingId;
      }

      // Casting the root to LinearLayout assumes the layout's top element is one; any other type
      // throws ClassCastException here.
      return new JoinDialogBinding((LinearLayout) rootView, cancelButton, joinDialogButton,
          joinProgressBar, joinTermsCheckbox1, joinTermsCheckbox2, termsText1, termsText2,
          termsText3);
    }
    // Reached only by a break, with id holding the absent view. getResourceName yields its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
