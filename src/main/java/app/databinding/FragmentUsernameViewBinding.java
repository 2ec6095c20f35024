/*
 * Binds the username screen, under a LinearLayout root. That root holds a close button, a
 * create-account button, a headline, a loading indicator, a tip text and two username input views.
 * inflate builds the tree and passes it to bind. bind resolves the seven children in a fixed order
 * and throws with the first absent id's name. Every public field is therefore non-null on any
 * instance that exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.ValidationInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentUsernameViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final MaterialButton createAccount;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView nameTip;

  /**
   * Typed as the app's own ValidationInputLayout. The view with this id must be that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ValidationInputLayout username;

  /**
   * Required separately from username: both ids must be present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout usernameLayout;

  private FragmentUsernameViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeBtn, @NonNull MaterialButton createAccount,
      @NonNull TextView headline, @NonNull ProgressBar loading, @NonNull TextView nameTip,
      @NonNull ValidationInputLayout username, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.createAccount = createAccount;
    this.headline = headline;
    this.loading = loading;
    this.nameTip = nameTip;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsernameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached so that bind gets the layout root rather than the parent. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_username_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsernameViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The block is left early only by a break after a failed lookup. Falling through to the return
    // means all seven views were found.
    missingId: {
      // This id is in camel case, unlike the snake-case ids below. The constant must match the
      // layout's id exactly.
      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.create_account;
      MaterialButton createAccount = ViewBindings.findChildViewById(rootView, id);
      if (createAccount == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      // The progress bar is required even though it may be hidden at times. A layout without it
      // makes bind throw, whatever its visibility.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.name_tip;
      TextView nameTip = ViewBindings.findChildViewById(rootView, id);
      if (nameTip == null) {
        break missingId;
      }

      id = R.id.username;
      // Lookup order decides the reported id. With both username and username_layout absent, the
      // message names username, because its break fires first.
      ValidationInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      // The LinearLayout cast is applied to the root only after all children are found. A root of
      // another class throws ClassCastException instead of the missing-view error.
      return new FragmentUsernameViewBinding((LinearLayout) rootView, closeBtn, createAccount,
          headline, loading, nameTip, username, usernameLayout);
    }
    // Builds a message of the form package:id/entry for the id held at the break, for example
    // ending in id/name_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
