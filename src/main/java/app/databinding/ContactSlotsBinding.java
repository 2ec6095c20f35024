/*
 * Holds typed references to the nine child views of a three-slot contact layout: one background
 * image, one icon and one label per slot. The only factory is the static bind, so the caller
 * passes a view hierarchy it has already inflated. bind looks each child up under that root, casts
 * the root to ConstraintLayout and hands everything to the private constructor, so every field of
 * a built instance is set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ContactSlotsBinding implements ViewBinding {
  /**
   * Kept only so getRoot can return it; it is the very view the caller passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The unsuffixed, 2 and 3 fields form three parallel slots matched by suffix, e.g. slot three is
   * contactBackground3, contactIcon3 and contactText3.
   */
  @NonNull
  public final ImageView contactBackground;

  @NonNull
  public final ImageView contactBackground2;

  @NonNull
  public final ImageView contactBackground3;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final ImageView contactIcon2;

  @NonNull
  public final ImageView contactIcon3;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final TextView contactText2;

  @NonNull
  public final TextView contactText3;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ContactSlotsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactBackground, @NonNull ImageView contactBackground2,
      @NonNull ImageView contactBackground3, @NonNull ImageView contactIcon,
      @NonNull ImageView contactIcon2, @NonNull ImageView contactIcon3,
      @NonNull TextView contactText, @NonNull TextView contactText2, @NonNull TextView contactText3) {
    this.rootView = rootView;
    this.contactBackground = contactBackground;
    this.contactBackground2 = contactBackground2;
    this.contactBackground3 = contactBackground3;
    this.contactIcon = contactIcon;
    this.contactIcon2 = contactIcon2;
    this.contactIcon3 = contactIcon3;
    this.contactText = contactText;
    this.contactText2 = contactText2;
    this.contactText3 = contactText3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSlotsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes its id before searching, so the check that breaks out leaves that exact id
    // behind. Order decides the report: with contact_icon and contact_text both absent, only
    // contact_icon is named.
    missingId: {
      id = R.id.contact_background;
      ImageView contactBackground = ViewBindings.findChildViewById(rootView, id);
      if (contactBackground == null) {
        break missingId;
      }

      id = R.id.contact_background2;
      ImageView contactBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (contactBackground2 == null) {
        break missingId;
      }

      id = R.id.contact_background3;
      ImageView contactBackground3 = ViewBindings.findChildViewById(rootView, id);
      if (contactBackground3 == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_icon2;
      ImageView contactIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon2 == null) {
        break missingId;
      }

      id = R.id.contact_icon3;
      ImageView contactIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon3 == null) {
        break missingId;
      }

      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.contact_text2;
      TextView contactText2 = ViewBindings.findChildViewById(rootView, id);
      if (contactText2 == null) {
        break missingId;
      }

      id = R.id.contact_text3;
      TextView contactText3 = ViewBindings.findChildViewById(rootView, id);
      if (contactText3 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; if the root is not a ConstraintLayout the
      // cast throws ClassCastException instead of the missing-view error.
      return new ContactSlotsBinding((ConstraintLayout) rootView, contactBackground,
          contactBackground2, contactBackground3, contactIcon, contactIcon2, contactIcon3,
          contactText, contactText2, contactText3);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
