/*
 * Connects the contact detail form layout to code through typed fields. The form has an app bar
 * with a toolbar, avatar and background images, a LinearLayout of text fields, four EditText
 * fields with matching TextInputLayout fields, and save and delete buttons. inflate creates the
 * view tree and then calls bind, and bind can also be called directly on a tree inflated
 * elsewhere. bind resolves seventeen ids in a fixed order and throws NullPointerException naming
 * the first one it cannot find, so a partly bound instance is never returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds typed references to the views of fragment_teldalia_contact_detail, whose root is a
 * ScrollView. Once bind returns, every field is non-null.
 */
public final class TeldaliaContactDetailBinding implements ViewBinding {
  /**
   * Typed as ScrollView and returned by getRoot; bind gets it by casting the View it was given.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ImageView background;

  /**
   * Bound as a plain View, so only View methods are reachable through this field without a cast.
   */
  @NonNull
  public final View buttonSpacer;

  @NonNull
  public final MaterialButton deleteContactButton;

  /**
   * The EditText fields hold the typed text, while the matching TextInputLayout fields such as
   * emailLayout are separate references, so code must use the field that has the method it needs.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final MaterialButton saveContactButton;

  @NonNull
  public final EditText sms;

  @NonNull
  public final TextInputLayout smsLayout;

  @NonNull
  public final LinearLayout textFields;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private: bind is its only caller, and it passes only lookups that returned non-null.
   */
  private TeldaliaContactDetailBinding(@NonNull ScrollView rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ShapeableImageView avatar,
      @NonNull ImageView background, @NonNull View buttonSpacer,
      @NonNull MaterialButton deleteContactButton, @NonNull EditText email,
      @NonNull TextInputLayout emailLayout, @NonNull TextView instructions, @NonNull EditText name,
      @NonNull TextInputLayout nameLayout, @NonNull EditText phone,
      @NonNull TextInputLayout phoneLayout, @NonNull MaterialButton saveContactButton,
      @NonNull EditText sms, @NonNull TextInputLayout smsLayout, @NonNull LinearLayout textFields,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.background = background;
    this.buttonSpacer = buttonSpacer;
    this.deleteContactButton = deleteContactButton;
    this.email = email;
    this.emailLayout = emailLayout;
    this.instructions = instructions;
    this.name = name;
    this.nameLayout = nameLayout;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.saveContactButton = saveContactButton;
    this.sms = sms;
    this.smsLayout = smsLayout;
    this.textFields = textFields;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_teldalia_contact_detail and binds it. parent supplies layout parameters even
   * when attachToParent is false. When attachToParent is true, the root is added to parent before
   * binding, so a missing id throws only after the view is attached.
   */
  @NonNull
  public static TeldaliaContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the ScrollView itself, which bind needs;
    // passing true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_teldalia_contact_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups do not depend on one another, but their order decides which id the error reports.
   */
  @NonNull
  public static TeldaliaContactDetailBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view leaves the block with that view's id in "id".
    int id;
    // Every break skips the constructor call, so code after this block runs only when a lookup has
    // failed. If name is missing, id holds R.id.name, and later views such as phone are never
    // looked up.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The field is named background, but it is filled from R.id.backgroud, and that is the id
      // named in the error if this view is absent.
      id = R.id.backgroud;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.button_spacer;
      View buttonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpacer == null) {
        break missingId;
      }

      id = R.id.delete_contact_button;
      MaterialButton deleteContactButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteContactButton == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.save_contact_button;
      MaterialButton saveContactButton = ViewBindings.findChildViewById(rootView, id);
      if (saveContactButton == null) {
        break missingId;
      }

      id = R.id.sms;
      EditText sms = ViewBindings.findChildViewById(rootView, id);
      if (sms == null) {
        break missingId;
      }

      id = R.id.sms_layout;
      TextInputLayout smsLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsLayout == null) {
        break missingId;
      }

      id = R.id.text_fields;
      LinearLayout textFields = ViewBindings.findChildViewById(rootView, id);
      if (textFields == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to ScrollView is unchecked: a root of another type gets past every lookup and
      // then throws ClassCastException here.
      return new TeldaliaContactDetailBinding((ScrollView) rootView, appBarLayout, avatar,
          background, buttonSpacer, deleteContactButton, email, emailLayout, instructions, name,
          nameLayout, phone, phoneLayout, saveContactButton, sms, smsLayout, textFields, toolbar);
    }
    // Resolves the numeric id to its package:id/entry name; for a missing name view, the message
    // ends in id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
