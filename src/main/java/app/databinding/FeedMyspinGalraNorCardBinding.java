/*
 * Binds the component_feed_myspin_ridegroupcard layout, whose FrameLayout root holds an avatar
 * image, three text views and a LinearLayout. inflate turns the layout into views and passes the
 * root to bind. bind searches the root's children for each required id. It either returns one
 * binding with all five in final fields, or throws naming the first id it could not find. The
 * class name and the layout name differ, so a search for one will not find the other.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FeedMyspinGalraNorCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView distanceAway;

  @NonNull
  public final TextView lastSeen;

  @NonNull
  public final LinearLayout mySpinParent;

  @NonNull
  public final TextView username;

  private FeedMyspinGalraNorCardBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull TextView distanceAway,
      @NonNull TextView lastSeen, @NonNull LinearLayout mySpinParent,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.distanceAway = distanceAway;
    this.lastSeen = lastSeen;
    this.mySpinParent = mySpinParent;
    this.username = username;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedMyspinGalraNorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView afterwards makes the binding wrap the card root
    // rather than parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.component_feed_myspin_ridegroupcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedMyspinGalraNorCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.distance_away;
      TextView distanceAway = ViewBindings.findChildViewById(rootView, id);
      if (distanceAway == null) {
        break missingId;
      }

      id = R.id.last_seen;
      TextView lastSeen = ViewBindings.findChildViewById(rootView, id);
      if (lastSeen == null) {
        break missingId;
      }

      id = R.id.my_spin_parent;
      LinearLayout mySpinParent = ViewBindings.findChildViewById(rootView, id);
      if (mySpinParent == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded. Because avatar is checked first, a
      // layout missing both avatar and username reports avatar. The root must be a FrameLayout or
      // the cast throws.
      return new FeedMyspinGalraNorCardBinding((FrameLayout) rootView, avatar, distanceAway,
          lastSeen, mySpinParent, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
