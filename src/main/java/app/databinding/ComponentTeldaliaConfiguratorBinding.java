/*
 * Gives typed access to the teldalia configurator's chip group, on/off switch, two status texts
 * and icon. inflate builds the layout and passes its root to bind. bind looks up the five children
 * by id in a fixed order and either returns a binding holding them all or throws, naming the first
 * one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.chip.ChipGroup;

/**
 * Binds the teldalia configurator component; its root is a ConstraintLayout and bind relies on
 * that.
 */
public final class ComponentTeldaliaConfiguratorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final SwitchCompat clOnOff;

  @NonNull
  public final TextView clSensitivityDescription;

  @NonNull
  public final TextView clStatus;

  @NonNull
  public final ImageView icon;

  private ComponentTeldaliaConfiguratorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup chipGroup, @NonNull SwitchCompat clOnOff,
      @NonNull TextView clSensitivityDescription, @NonNull TextView clStatus,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.clOnOff = clOnOff;
    this.clSensitivityDescription = clSensitivityDescription;
    this.clStatus = clStatus;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTeldaliaConfiguratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach the view itself, so if attachToParent is true with a
    // null parent, the call fails at addView below.
    View root = inflater.inflate(R.layout.component_teldalia_configurator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTeldaliaConfiguratorBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    // Order matters only for the error: if both cl_status and icon are missing, the message names
    // cl_status because its check comes first.
    missingId: {
      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.cl_on_off;
      SwitchCompat clOnOff = ViewBindings.findChildViewById(rootView, id);
      if (clOnOff == null) {
        break missingId;
      }

      id = R.id.cl_sensitivity_description;
      TextView clSensitivityDescription = ViewBindings.findChildViewById(rootView, id);
      if (clSensitivityDescription == null) {
        break missingId;
      }

      id = R.id.cl_status;
      TextView clStatus = ViewBindings.findChildViewById(rootView, id);
      if (clStatus == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // clOnOff must be a SwitchCompat in the layout, not a framework Switch, or the typed
      // assignment above throws ClassCastException instead of the missing-view error.
      return new ComponentTeldaliaConfiguratorBinding((ConstraintLayout) rootView, chipGroup,
          clOnOff, clSensitivityDescription, clStatus, icon);
    }
    // This line is reached only through a break, so id always holds the id of the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
