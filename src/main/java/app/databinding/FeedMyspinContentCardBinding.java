/*
 * Binds the component_feed_myspin_contetntcard layout: a RelativeLayout root holding one image and
 * three text views. inflate builds the views and hands the root to bind. bind looks up each
 * required child and either returns one binding holding all four or throws naming the first one it
 * could not find. A caller that already has an inflated view of this layout can call bind directly
 * and skip inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class FeedMyspinContentCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView myspinImage;

  @NonNull
  public final TextView myspinMeta;

  @NonNull
  public final TextView myspinMoreButton;

  @NonNull
  public final TextView myspinTitle;

  private FeedMyspinContentCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView myspinImage, @NonNull TextView myspinMeta,
      @NonNull TextView myspinMoreButton, @NonNull TextView myspinTitle) {
    this.rootView = rootView;
    this.myspinImage = myspinImage;
    this.myspinMeta = myspinMeta;
    this.myspinMoreButton = myspinMoreButton;
    this.myspinTitle = myspinTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedMyspinContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the returned binding wraps the card itself and not
    // parent, while parent still lends its layout params. If attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.component_feed_myspin_contetntcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedMyspinContentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.myspin_image;
      ImageView myspinImage = ViewBindings.findChildViewById(rootView, id);
      if (myspinImage == null) {
        break missingId;
      }

      id = R.id.myspin_meta;
      TextView myspinMeta = ViewBindings.findChildViewById(rootView, id);
      if (myspinMeta == null) {
        break missingId;
      }

      id = R.id.myspin_more_button;
      TextView myspinMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (myspinMoreButton == null) {
        break missingId;
      }

      id = R.id.myspin_title;
      TextView myspinTitle = ViewBindings.findChildViewById(rootView, id);
      if (myspinTitle == null) {
        break missingId;
      }

      // The lookup order decides which id the error names. For example, if both myspin_meta and
      // myspin_title are absent, myspin_meta is checked first, so the exception names it. The cast
      // needs a RelativeLayout root.
      return new FeedMyspinContentCardBinding((RelativeLayout) rootView, myspinImage, myspinMeta,
          myspinMoreButton, myspinTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
