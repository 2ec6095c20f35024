/*
 * Binds the my_spin_vertical_menu layout: a LinearLayout root with a logo, a back entry, four
 * numbered entries, and an image with its own FrameLayout container. inflate turns the layout into
 * views and passes the root to bind. bind either finds all eight required children or throws, so
 * code holding a binding can use every field without null checks. The fields are final and set
 * once in the private constructor, which only bind calls.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class MySpinVerticalMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView first;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final FrameLayout firstImageContainer;

  @NonNull
  public final TextView forth;

  @NonNull
  public final TextView logo;

  @NonNull
  public final TextView second;

  @NonNull
  public final TextView third;

  private MySpinVerticalMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull TextView first, @NonNull ImageView firstImage,
      @NonNull FrameLayout firstImageContainer, @NonNull TextView forth, @NonNull TextView logo,
      @NonNull TextView second, @NonNull TextView third) {
    this.rootView = rootView;
    this.back = back;
    this.first = first;
    this.firstImage = firstImage;
    this.firstImageContainer = firstImageContainer;
    this.forth = forth;
    this.logo = logo;
    this.second = second;
    this.third = third;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySpinVerticalMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The root is added by hand, so the binding wraps the
    // inflated LinearLayout, not parent. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.my_spin_vertical_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySpinVerticalMenuBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so on a break it names the first missing
    // view. For example, if my_spin_vertical_menu_first_image is absent, back and first are found
    // and the message names first_image.
    int id;
    missingId: {
      id = R.id.my_spin_vertical_menu_back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_first;
      TextView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_first_image_container;
      FrameLayout firstImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstImageContainer == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_forth;
      TextView forth = ViewBindings.findChildViewById(rootView, id);
      if (forth == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_logo;
      TextView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_second;
      TextView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_third;
      TextView third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      // The eight lookups run in a fixed order, which decides the missing view that gets reported.
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MySpinVerticalMenuBinding((LinearLayout) rootView, back, first, firstImage,
          firstImageContainer, forth, logo, second, third);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
