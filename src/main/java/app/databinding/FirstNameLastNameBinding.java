/*
 * Binds the first-name/last-name screen layout, rooted in a ScrollView, to typed references for
 * its close and next buttons, two name inputs with their outer layouts, and three text labels.
 * inflate creates the view tree and delegates to bind. bind resolves nine children in a fixed
 * order and either returns a complete binding or throws on the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.ValidationInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FirstNameLastNameBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the ScrollView type, so callers can scroll or add it without
   * casting.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Each name has two fields: the ValidationInputLayout found under firstname or lastname, and the
   * TextInputLayout found under the matching _layout id.
   */
  @NonNull
  public final ValidationInputLayout firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ValidationInputLayout lastNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final TextView nameTip;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextView tagline;

  private FirstNameLastNameBinding(@NonNull ScrollView root, @NonNull ImageButton closeButton,
      @NonNull ValidationInputLayout firstNameInput, @NonNull TextInputLayout firstNameLayout,
      @NonNull TextView headline, @NonNull ValidationInputLayout lastNameInput,
      @NonNull TextInputLayout lastNameLayout, @NonNull TextView nameTip,
      @NonNull MaterialButton nextButton, @NonNull TextView tagline) {
    this.root = root;
    this.closeButton = closeButton;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.headline = headline;
    this.lastNameInput = lastNameInput;
    this.lastNameLayout = lastNameLayout;
    this.nameTip = nameTip;
    this.nextButton = nextButton;
    this.tagline = tagline;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FirstNameLastNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and then added by hand only when attachToParent is true; in
    // that case parent cannot be null.
    View root = inflater.inflate(R.layout.fragment_firstname_lastname_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstNameLastNameBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    // A break from any lookup skips the constructor and lands on the error path after the block.
    missingId: {
      // R.id.close is also used by other layouts, but the search runs only under rootView, so it
      // finds this screen's button.
      id = R.id.close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.firstname;
      ValidationInputLayout firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.firstname_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.lastname;
      ValidationInputLayout lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.lastname_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.name_tip;
      TextView nameTip = ViewBindings.findChildViewById(rootView, id);
      if (nameTip == null) {
        break missingId;
      }

      id = R.id.next;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.tagline;
      TextView tagline = ViewBindings.findChildViewById(rootView, id);
      if (tagline == null) {
        break missingId;
      }

      // All nine lookups returned non-null views by this point; the cast holds only if the layout
      // root is a ScrollView.
      return new FirstNameLastNameBinding((ScrollView) rootView, closeButton, firstNameInput,
          firstNameLayout, headline, lastNameInput, lastNameLayout, nameTip, nextButton, tagline);
    }
    // For example, if the layout lacked name_tip, the first six lookups succeed, id is left at
    // R.id.name_tip, and the thrown message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
