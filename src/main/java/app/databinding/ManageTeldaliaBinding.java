/*
 * Binds fragment_manage_teldalia into typed fields: app bar, toolbar, scroll view, three contact
 * pickers in a contact container, a configurator, a phone number view, a page banner, explanatory
 * texts, a test button and a guideline. inflate creates the hierarchy and passes its root to bind.
 * bind resolves the children by id in a fixed order, wrapping two included layouts as it goes, and
 * either returns a fully populated instance or throws a NullPointerException naming the first id
 * it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.teldalia.component.PageBannerView;
import com.seltezo.esrandroid.teldalia.uicomponents.ContactPickerView;
import com.seltezo.esrandroid.teldalia.uicomponents.TeldaliaConfiguratorView;
import com.seltezo.esrandroid.teldalia.uicomponents.PhoneNumberView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Typed views of fragment_manage_teldalia. Two fields hold nested bindings of included layouts
 * instead of views, so their inner views are reached through those bindings.
 */
public final class ManageTeldaliaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Guideline buttonLine;

  @NonNull
  public final TeldaliaConfiguratorView clConfigurator;

  /**
   * Three independent fields under ids contact_1, contact_2 and contact_3, not a list; a fourth
   * picker would need its own id, field, constructor parameter and lookup.
   */
  @NonNull
  public final ContactPickerView contact1;

  @NonNull
  public final ContactPickerView contact2;

  @NonNull
  public final ContactPickerView contact3;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final TextView teldaliaSetupWalkthrough;

  @NonNull
  public final TextView emergencyContactBody;

  @NonNull
  public final TextView emergencyContactTitle;

  /**
   * Built by ChipBinding.bind from the view found under error_chip, so that view is the root of
   * this nested binding.
   */
  @NonNull
  public final ChipBinding errorChip;

  @NonNull
  public final PageBannerView pageBanner;

  @NonNull
  public final PhoneNumberView phoneNumberView;

  /**
   * The id differs from the field name: bind finds this under R.id.manage_cl_scrollview, so a
   * rename of that id in the layout must be matched there.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Found as a plain View under silent_crashed and then wrapped by SilentCrashBinding.bind, in the
   * same way as errorChip.
   */
  @NonNull
  public final SilentCrashBinding silentCrashed;

  @NonNull
  public final MaterialButton startTest;

  @NonNull
  public final MaterialToolbar toolbar;

  private ManageTeldaliaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Guideline buttonLine,
      @NonNull TeldaliaConfiguratorView clConfigurator, @NonNull ContactPickerView contact1,
      @NonNull ContactPickerView contact2, @NonNull ContactPickerView contact3,
      @NonNull LinearLayout contactContainer, @NonNull TextView teldaliaSetupWalkthrough,
      @NonNull TextView emergencyContactBody, @NonNull TextView emergencyContactTitle,
      @NonNull ChipBinding errorChip, @NonNull PageBannerView pageBanner,
      @NonNull PhoneNumberView phoneNumberView,
      @NonNull ScrollView scrollView, @NonNull SilentCrashBinding silentCrashed,
      @NonNull MaterialButton startTest, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonLine = buttonLine;
    this.clConfigurator = clConfigurator;
    this.contact1 = contact1;
    this.contact2 = contact2;
    this.contact3 = contact3;
    this.contactContainer = contactContainer;
    this.teldaliaSetupWalkthrough = teldaliaSetupWalkthrough;
    this.emergencyContactBody = emergencyContactBody;
    this.emergencyContactTitle = emergencyContactTitle;
    this.errorChip = errorChip;
    this.pageBanner = pageBanner;
    this.phoneNumberView = phoneNumberView;
    this.scrollView = scrollView;
    this.silentCrashed = silentCrashed;
    this.startTest = startTest;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageTeldaliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the fragment's own root rather than parent, so bind always gets
    // that root; attaching by hand with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_manage_teldalia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageTeldaliaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is not field order: error_chip is checked before manage_cl_scrollview,
    // page_banner and phone_number_view, so with both page_banner and error_chip absent the
    // message names error_chip.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_line;
      Guideline buttonLine = ViewBindings.findChildViewById(rootView, id);
      if (buttonLine == null) {
        break missingId;
      }

      id = R.id.cl_configurator;
      TeldaliaConfiguratorView clConfigurator = ViewBindings.findChildViewById(rootView, id);
      if (clConfigurator == null) {
        break missingId;
      }

      id = R.id.contact_1;
      ContactPickerView contact1 = ViewBindings.findChildViewById(rootView, id);
      if (contact1 == null) {
        break missingId;
      }

      id = R.id.contact_2;
      ContactPickerView contact2 = ViewBindings.findChildViewById(rootView, id);
      if (contact2 == null) {
        break missingId;
      }

      id = R.id.contact_3;
      ContactPickerView contact3 = ViewBindings.findChildViewById(rootView, id);
      if (contact3 == null) {
        break missingId;
      }

      id = R.id.contact_container;
      LinearLayout contactContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactContainer == null) {
        break missingId;
      }

      id = R.id.teldalia_setup_walkthrough;
      TextView teldaliaSetupWalkthrough = ViewBindings.findChildViewById(rootView, id);
      if (teldaliaSetupWalkthrough == null) {
        break missingId;
      }

      id = R.id.emergency_contact_body;
      TextView emergencyContactBody = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactBody == null) {
        break missingId;
      }

      id = R.id.emergency_contact_title;
      TextView emergencyContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactTitle == null) {
        break missingId;
      }

      id = R.id.error_chip;
      // Typed as plain View because only ChipBinding.bind below uses it; the null check still
      // reports error_chip when the included layout is absent.
      View errorChip = ViewBindings.findChildViewById(rootView, id);
      if (errorChip == null) {
        break missingId;
      }
      // Runs at once, before page_banner and later ids are checked; nothing here catches what it
      // throws, so such a failure leaves bind directly instead of going through the missingId
      // path.
      ChipBinding binding_errorChip = ChipBinding.bind(errorChip);

      id = R.id.manage_cl_scrollview;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.page_banner;
      PageBannerView pageBanner = ViewBindings.findChildViewById(rootView, id);
      if (pageBanner == null) {
        break missingId;
      }

      id = R.id.phone_number_view;
      PhoneNumberView phoneNumberView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberView == null) {
        break missingId;
      }

      id = R.id.silent_crashed;
      View silentCrashed = ViewBindings.findChildViewById(rootView, id);
      if (silentCrashed == null) {
        break missingId;
      }
      // Runs before start_test and toolbar are looked up, and anything it throws passes straight
      // out of this method.
      SilentCrashBinding binding_silentCrashed = SilentCrashBinding.bind(silentCrashed);

      id = R.id.start_test;
      MaterialButton startTest = ViewBindings.findChildViewById(rootView, id);
      if (startTest == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups and both nested binds succeed. Arguments follow
      // the constructor's parameter order, which differs from the lookup order (scrollView comes
      // after phoneNumberView), so positions must match the parameter list, not the steps above.
      return new ManageTeldaliaBinding((ConstraintLayout) rootView, appBarLayout, buttonLine,
          clConfigurator, contact1, contact2, contact3, contactContainer, teldaliaSetupWalkthrough,
          emergencyContactBody, emergencyContactTitle, binding_errorChip, pageBanner, phoneNumberView,
          scrollView, binding_silentCrashed, startTest, toolbar);
    }
    // getResourceName gives the full name of the id the block left behind, e.g. the toolbar entry
    // when only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
