/*
 * Binds the component_remedy layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which looks up one MaterialButton and one TextView by id and returns an instance
 * holding them with the root, or throws naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class ComponentRemedyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton remedyButton;

  @NonNull
  public final TextView remedyMessage;

  /**
   * Private, so instances come only from bind; it checks nothing itself and relies on bind having
   * found every view.
   */
  private ComponentRemedyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton remedyButton, @NonNull TextView remedyMessage) {
    this.rootView = rootView;
    this.remedyButton = remedyButton;
    this.remedyMessage = remedyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRemedyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs, while parent still supplies layout params; attaching is done by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.component_remedy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRemedyBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.remedy_button;
      MaterialButton remedyButton = ViewBindings.findChildViewById(rootView, id);
      if (remedyButton == null) {
        break missingId;
      }

      id = R.id.remedy_message;
      TextView remedyMessage = ViewBindings.findChildViewById(rootView, id);
      if (remedyMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new ComponentRemedyBinding((ConstraintLayout) rootView, remedyButton, remedyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
