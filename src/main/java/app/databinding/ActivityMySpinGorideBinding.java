/*
 * Binds the go-ride layout's views: a FrameLayout root with a CustomMySpinMap, a
 * MySpinNavigationBar and six TextViews for distance, its unit, duration, a loading text and the
 * GPS and internet indicators. Creation runs inflate and then bind. bind finds the eight children
 * by id in declared order and throws a NullPointerException naming the first one that is absent. A
 * built binding therefore never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.myspin.components.CustomMySpinMap;
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar;

public final class ActivityMySpinGorideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView distanceUnitLabel;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final CustomMySpinMap map;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final TextView gpsIcon;

  @NonNull
  public final TextView internetIcon;

  @NonNull
  public final MySpinNavigationBar navigationBar;

  private ActivityMySpinGorideBinding(@NonNull FrameLayout rootView,
      @NonNull TextView distanceLabel, @NonNull TextView distanceUnitLabel,
      @NonNull TextView durationLabel, @NonNull CustomMySpinMap map,
      @NonNull TextView loadingLabel, @NonNull TextView gpsIcon, @NonNull TextView internetIcon,
      @NonNull MySpinNavigationBar navigationBar) {
    this.rootView = rootView;
    this.distanceLabel = distanceLabel;
    this.distanceUnitLabel = distanceUnitLabel;
    this.durationLabel = durationLabel;
    this.map = map;
    this.loadingLabel = loadingLabel;
    this.gpsIcon = gpsIcon;
    this.internetIcon = internetIcon;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMySpinGorideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMySpinGorideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root, because attaching through
    // inflate would return parent instead. addView then attaches that root as it is.
    View root = inflater.inflate(R.layout.activity_my_spin_goride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMySpinGorideBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.my_spin_distance_label;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.my_spin_distance_label_unit;
      TextView distanceUnitLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitLabel == null) {
        break missingId;
      }

      id = R.id.my_spin_duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.my_spin_goride_map;
      // findChildViewById is generic, so a view that has this id but is not a CustomMySpinMap
      // fails here with a ClassCastException instead of being reported as missing.
      CustomMySpinMap map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.my_spin_loading_label;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.myspin_map_gps_icon;
      TextView gpsIcon = ViewBindings.findChildViewById(rootView, id);
      if (gpsIcon == null) {
        break missingId;
      }

      id = R.id.myspin_map_internet_icon;
      TextView internetIcon = ViewBindings.findChildViewById(rootView, id);
      if (internetIcon == null) {
        break missingId;
      }

      id = R.id.myspin_map_navigation_bar;
      MySpinNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a FrameLayout. Any other root type throws a
      // ClassCastException here, after all the children were found.
      return new ActivityMySpinGorideBinding((FrameLayout) rootView, distanceLabel,
          distanceUnitLabel, durationLabel, map, loadingLabel, gpsIcon, internetIcon,
          navigationBar);
    }
    // getResourceName gives the full name of the id in the form package:id/entry. For example, the
    // name ends in id/my_spin_loading_label when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
