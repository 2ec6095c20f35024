/*
 * Binds the compose_general layout, whose RelativeLayout root holds a RecyclerView, a LinearLayout
 * and two sections wrapped by AddPhotoBarBinding and ToolbarBinding. inflate loads the layout and
 * calls bind, which resolves the four ids in order. For each wrapped section, bind passes the
 * found view to that binding's own bind before moving on. Any failure stops construction, so a
 * returned instance has all four members set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class GeneralBodyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView generalBodyRv;

  /**
   * Stored as the AddPhotoBarBinding built from the general_footer view, not as the view itself.
   */
  @NonNull
  public final AddPhotoBarBinding generalFooter;

  @NonNull
  public final ToolbarBinding generalToolbar;

  @NonNull
  public final LinearLayout messageFooterContainer;

  private GeneralBodyBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView generalBodyRv, @NonNull AddPhotoBarBinding generalFooter,
      @NonNull ToolbarBinding generalToolbar, @NonNull LinearLayout messageFooterContainer) {
    this.rootView = rootView;
    this.generalBodyRv = generalBodyRv;
    this.generalFooter = generalFooter;
    this.generalToolbar = generalToolbar;
    this.messageFooterContainer = messageFooterContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; a true attachToParent then needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.compose_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralBodyBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.general_body_rv;
      RecyclerView generalBodyRv = ViewBindings.findChildViewById(rootView, id);
      if (generalBodyRv == null) {
        break missingId;
      }

      id = R.id.general_footer;
      View generalFooter = ViewBindings.findChildViewById(rootView, id);
      if (generalFooter == null) {
        break missingId;
      }
      // Runs before general_toolbar is looked up, so an exception thrown by
      // AddPhotoBarBinding.bind escapes before the later ids are checked.
      AddPhotoBarBinding binding_generalFooter = AddPhotoBarBinding.bind(generalFooter);

      id = R.id.general_toolbar;
      View generalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (generalToolbar == null) {
        break missingId;
      }
      // Same pattern as the footer: the raw view is only a lookup result, and what is kept is its
      // ToolbarBinding.
      ToolbarBinding binding_generalToolbar = ToolbarBinding.bind(generalToolbar);

      id = R.id.message_footer_container;
      LinearLayout messageFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageFooterContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a RelativeLayout.
      return new GeneralBodyBinding((RelativeLayout) rootView, generalBodyRv, binding_generalFooter,
          binding_generalToolbar, messageFooterContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
