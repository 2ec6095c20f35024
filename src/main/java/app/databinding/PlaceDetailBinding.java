/*
 * Gives typed access to the place detail screen, whose ScrollView root contains several images,
 * labels and value texts, buttons, a map container, a challenge summary, a guideline and container
 * rows. The screen can be inflated with or without a parent; both paths end in bind. bind resolves
 * twenty-one children by id and fails on the first one absent. The root also fills the scrollView
 * field, so scrollView and getRoot() return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.views.ChallengeSummaryView;
import com.google.android.material.button.MaterialButton;

public final class PlaceDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView businessHoursLabel;

  /**
   * A ConstraintLayout Guideline is itself a View, so it is found by id like the others even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline dataline;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final MaterialButton externalMapButton;

  /**
   * The rows that hold the hours, phone and website labels; each is hidden with its label.
   */
  @NonNull
  public final LinearLayout labelValueContainer;

  @NonNull
  public final LinearLayout phoneValuesContainer;

  @NonNull
  public final LinearLayout websiteContainer;

  /**
   * Filled from the id linearLayout2, so the field name and the resource id differ.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView mapTransparentOverlay;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final ImageView placeDetailBanner;

  @NonNull
  public final TextView placeDetailBusinessHours;

  @NonNull
  public final ChallengeSummaryView placeDetailChallengeSummaryView;

  @NonNull
  public final MaterialButton placeDetailCheckInButton;

  @NonNull
  public final ImageView placeDetailDisplayImage;

  @NonNull
  public final LinearLayout placeDetailLayout;

  @NonNull
  public final FrameLayout placeDetailMapContainer;

  @NonNull
  public final TextView placeDetailPhone;

  /**
   * Not looked up by id: bind assigns the root itself here.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView placeDetailWebSite;

  @NonNull
  public final TextView websiteLabel;

  /**
   * The parameter order differs from the field order, with the three container rows last. Any
   * caller must pass arguments in this order, as bind does.
   */
  private PlaceDetailBinding(@NonNull ScrollView rootView, @NonNull TextView businessHoursLabel,
      @NonNull Guideline dataline, @NonNull TextView descriptionLabel,
      @NonNull MaterialButton externalMapButton, @NonNull LinearLayout linearLayout,
      @NonNull ImageView logoImage, @NonNull ImageView mapTransparentOverlay,
      @NonNull TextView phoneLabel, @NonNull ImageView placeDetailBanner,
      @NonNull TextView placeDetailBusinessHours,
      @NonNull ChallengeSummaryView placeDetailChallengeSummaryView,
      @NonNull MaterialButton placeDetailCheckInButton,
      @NonNull ImageView placeDetailDisplayImage, @NonNull LinearLayout placeDetailLayout,
      @NonNull FrameLayout placeDetailMapContainer, @NonNull TextView placeDetailPhone,
      @NonNull ScrollView scrollView, @NonNull TextView placeDetailWebSite,
      @NonNull TextView websiteLabel, @NonNull LinearLayout labelValueContainer,
      @NonNull LinearLayout phoneValuesContainer, @NonNull LinearLayout websiteContainer) {
    this.rootView = rootView;
    this.labelValueContainer = labelValueContainer;
    this.phoneValuesContainer = phoneValuesContainer;
    this.websiteContainer = websiteContainer;
    this.businessHoursLabel = businessHoursLabel;
    this.dataline = dataline;
    this.descriptionLabel = descriptionLabel;
    this.externalMapButton = externalMapButton;
    this.linearLayout = linearLayout;
    this.logoImage = logoImage;
    this.mapTransparentOverlay = mapTransparentOverlay;
    this.phoneLabel = phoneLabel;
    this.placeDetailBanner = placeDetailBanner;
    this.placeDetailBusinessHours = placeDetailBusinessHours;
    this.placeDetailChallengeSummaryView = placeDetailChallengeSummaryView;
    this.placeDetailCheckInButton = placeDetailCheckInButton;
    this.placeDetailDisplayImage = placeDetailDisplayImage;
    this.placeDetailLayout = placeDetailLayout;
    this.placeDetailMapContainer = placeDetailMapContainer;
    this.placeDetailPhone = placeDetailPhone;
    this.scrollView = scrollView;
    this.placeDetailWebSite = placeDetailWebSite;
    this.websiteLabel = websiteLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from one and is not attached
   * anywhere.
   */
  @NonNull
  public static PlaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for addView. Otherwise the parent only
   * shapes the root's layout parameters.
   */
  @NonNull
  public static PlaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_place_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceDetailBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run in order down to websiteContainer. The first null ends the block, so the error
    // names only that view even when later ones are also absent.
    missingId: {
      id = R.id.businessHoursLabel;
      TextView businessHoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (businessHoursLabel == null) {
        break missingId;
      }

      id = R.id.dataline;
      Guideline dataline = ViewBindings.findChildViewById(rootView, id);
      if (dataline == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.external_map_button;
      MaterialButton externalMapButton = ViewBindings.findChildViewById(rootView, id);
      if (externalMapButton == null) {
        break missingId;
      }

      // The id is linearLayout2 while the field is linearLayout, so searching for the field name
      // alone will not lead to this id.
      id = R.id.linearLayout2;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.mapTransparentOverlay;
      ImageView mapTransparentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mapTransparentOverlay == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.placeDetailBanner;
      ImageView placeDetailBanner = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailBanner == null) {
        break missingId;
      }

      id = R.id.placeDetailBusinessHours;
      TextView placeDetailBusinessHours = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailBusinessHours == null) {
        break missingId;
      }

      id = R.id.placeDetailChallengeSummaryView;
      // The generic lookup casts to ChallengeSummaryView, so a view of another type under this id
      // throws ClassCastException at this assignment.
      ChallengeSummaryView placeDetailChallengeSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailChallengeSummaryView == null) {
        break missingId;
      }

      id = R.id.placeDetailCheckInButton;
      MaterialButton placeDetailCheckInButton = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailCheckInButton == null) {
        break missingId;
      }

      id = R.id.placeDetailDisplayImage;
      ImageView placeDetailDisplayImage = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailDisplayImage == null) {
        break missingId;
      }

      id = R.id.placeDetailLayout;
      LinearLayout placeDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailLayout == null) {
        break missingId;
      }

      id = R.id.placeDetailMapContainer;
      FrameLayout placeDetailMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailMapContainer == null) {
        break missingId;
      }

      id = R.id.placeDetailPhone;
      TextView placeDetailPhone = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailPhone == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because findChildViewById only searches the
      // root's children. This cast runs before the website and container lookups, so a root of
      // another type fails with ClassCastException even if those views are missing.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.placeDetailWebSite;
      TextView placeDetailWebSite = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailWebSite == null) {
        break missingId;
      }

      id = R.id.websiteLabel;
      TextView websiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (websiteLabel == null) {
        break missingId;
      }

      // The three container rows are resolved last, matching their place at the end of the
      // constructor's parameters.
      id = R.id.labelValueContainer;
      LinearLayout labelValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelValueContainer == null) {
        break missingId;
      }

      id = R.id.phoneValuesContainer;
      LinearLayout phoneValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneValuesContainer == null) {
        break missingId;
      }

      id = R.id.websiteContainer;
      LinearLayout websiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (websiteContainer == null) {
        break missingId;
      }

      // rootView and scrollView receive the same object here.
      return new PlaceDetailBinding((ScrollView) rootView, businessHoursLabel, dataline,
          descriptionLabel, externalMapButton, linearLayout, logoImage, mapTransparentOverlay,
          phoneLabel, placeDetailBanner, placeDetailBusinessHours,
          placeDetailChallengeSummaryView, placeDetailCheckInButton, placeDetailDisplayImage,
          placeDetailLayout, placeDetailMapContainer, placeDetailPhone, scrollView,
          placeDetailWebSite, websiteLabel, labelValueContainer, phoneValuesContainer,
          websiteContainer);
    }
    // Reached only through a break; id holds the absent view, whose resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
