/*
 * Binds the gaming-area layout, a NestedScrollView, to its banner image, progress row container,
 * games RecyclerView and title and description labels. inflate creates the tree and passes the
 * root to bind. bind finds the five children in order and returns a binding only when all of them
 * exist, otherwise throwing with the first missing id's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class GamingAreaBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final LinearLayout gameProgressLayout;

  /**
   * The RecyclerView is only referenced here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView gamesList;

  @NonNull
  public final TextView gamingDescription;

  @NonNull
  public final TextView gamingTitle;

  private GamingAreaBinding(@NonNull NestedScrollView root, @NonNull ImageView bannerImage,
      @NonNull LinearLayout gameProgressLayout, @NonNull RecyclerView gamesList,
      @NonNull TextView gamingDescription, @NonNull TextView gamingTitle) {
    this.root = root;
    this.bannerImage = bannerImage;
    this.gameProgressLayout = gameProgressLayout;
    this.gamesList = gamesList;
    this.gamingDescription = gamingDescription;
    this.gamingTitle = gamingTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static GamingAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens below and requires a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.fragment_gaming_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamingAreaBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    // Each null result breaks out of this block, so later lookups are never run once one fails.
    missingId: {
      id = R.id.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.gameProgressLayout;
      LinearLayout gameProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameProgressLayout == null) {
        break missingId;
      }

      id = R.id.gamesList;
      RecyclerView gamesList = ViewBindings.findChildViewById(rootView, id);
      if (gamesList == null) {
        break missingId;
      }

      id = R.id.gamingDescription;
      TextView gamingDescription = ViewBindings.findChildViewById(rootView, id);
      if (gamingDescription == null) {
        break missingId;
      }

      id = R.id.gamingTitle;
      TextView gamingTitle = ViewBindings.findChildViewById(rootView, id);
      if (gamingTitle == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView; a different root type makes bind fail with
      // ClassCastException.
      return new GamingAreaBinding((NestedScrollView) rootView, bannerImage, gameProgressLayout,
          gamesList, gamingDescription, gamingTitle);
    }
    // If gamesList is absent, id equals R.id.gamesList at the break, and getResourceName turns it
    // into the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
