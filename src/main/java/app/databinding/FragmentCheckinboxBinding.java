/*
 * Binds the check-inbox layout, rooted in a LinearLayout, to its four views: a back-to-login
 * button, a close button, a headline and a tagline. inflate creates the view from
 * fragment_checkinbox_fragment and delegates to bind. bind finds each child by id and throws,
 * naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentCheckinboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialButton backToLogin;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView tagline;

  private FragmentCheckinboxBinding(@NonNull LinearLayout root,
      @NonNull MaterialButton backToLogin, @NonNull ImageButton close, @NonNull TextView headline,
      @NonNull TextView tagline) {
    this.root = root;
    this.backToLogin = backToLogin;
    this.close = close;
    this.headline = headline;
    this.tagline = tagline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCheckinboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only provides layout parameters. A true attachToParent
    // with a null parent fails at the addView call below.
    View root = inflater.inflate(R.layout.fragment_checkinbox_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckinboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // Checks run in the order back_to_login, close, headline, tagline. If headline and tagline are
    // both absent, the message names headline.
    missingId: {
      id = R.id.back_to_login;
      MaterialButton backToLogin = ViewBindings.findChildViewById(rootView, id);
      if (backToLogin == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      // Reached only when all four views were found. rootView must be a LinearLayout for the cast
      // to succeed.
      return new FragmentCheckinboxBinding((LinearLayout) rootView, backToLogin, close, headline,
          tagline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
