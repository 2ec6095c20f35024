/*
 * Binds a login screen layout with a ScrollView root: a close button, headline and tagline texts,
 * and four sign-in buttons, one of which sits inside its own FrameLayout. inflate inflates the
 * layout and passes the root to bind. bind checks all eight views by id and returns a binding
 * holding every one, or throws on the first one absent. The views have mixed types, and each
 * lookup is cast to the type of its field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button apple;

  @NonNull
  public final FrameLayout appleButtonLayout;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final MaterialButton email;

  @NonNull
  public final MaterialButton facebookAuthBtn;

  @NonNull
  public final MaterialButton google;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView tagline;

  private LoginBinding(@NonNull ScrollView rootView, @NonNull Button apple,
      @NonNull FrameLayout appleButtonLayout, @NonNull ImageButton close,
      @NonNull MaterialButton email, @NonNull MaterialButton facebookAuthBtn,
      @NonNull MaterialButton google, @NonNull TextView headline, @NonNull TextView tagline) {
    this.rootView = rootView;
    this.apple = apple;
    this.appleButtonLayout = appleButtonLayout;
    this.close = close;
    this.email = email;
    this.facebookAuthBtn = facebookAuthBtn;
    this.google = google;
    this.headline = headline;
    this.tagline = tagline;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The parent, if any, provides only layout parameters during inflation. The root is attached
   * afterwards only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // The order here decides which id is reported: the block exits at the first null, so a missing
    // apple view hides any later missing views.
    missingId: {
      id = R.id.apple;
      // findChildViewById is generic, so if the view under this id is not a Button, this
      // assignment fails with ClassCastException instead of reaching the missing-view error.
      Button apple = ViewBindings.findChildViewById(rootView, id);
      if (apple == null) {
        break missingId;
      }

      id = R.id.apple_button_layout;
      FrameLayout appleButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (appleButtonLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.email;
      MaterialButton email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.facebookAuthBtn;
      MaterialButton facebookAuthBtn = ViewBindings.findChildViewById(rootView, id);
      if (facebookAuthBtn == null) {
        break missingId;
      }

      id = R.id.google;
      MaterialButton google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.tagline;
      TextView tagline = ViewBindings.findChildViewById(rootView, id);
      if (tagline == null) {
        break missingId;
      }

      // The root is cast to ScrollView; a layout with another top-level type fails here.
      return new LoginBinding((ScrollView) rootView, apple, appleButtonLayout, close, email,
          facebookAuthBtn, google, headline, tagline);
    }
    // Only reached through a break, so id is the absent view and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
