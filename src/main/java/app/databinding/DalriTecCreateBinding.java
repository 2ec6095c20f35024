/*
 * Binds the views of fragment_dalritec_create into one holder: a close button, a name field with
 * its layout, a create button, a progress indicator and an explanatory text. inflate creates the
 * layout detached and optionally adds it to parent, then defers to bind. bind resolves all six ids
 * in a fixed order, constructs the holder only when all are present, and otherwise throws for the
 * first absent id. getRoot returns the CoordinatorLayout that was passed to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed holder for the views of fragment_dalritec_create. Every public field is non-null once
 * bind returns.
 */
public final class DalriTecCreateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MaterialButton createGroupButton;

  /**
   * groupName is the editable text field, while groupNameLayout is bound separately as its own
   * TextInputLayout.
   */
  @NonNull
  public final TextInputEditText groupName;

  @NonNull
  public final TextInputLayout groupNameLayout;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView sectionExplain;

  private DalriTecCreateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView closeButton, @NonNull MaterialButton createGroupButton,
      @NonNull TextInputEditText groupName, @NonNull TextInputLayout groupNameLayout,
      @NonNull CircularProgressIndicator progress, @NonNull TextView sectionExplain) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.createGroupButton = createGroupButton;
    this.groupName = groupName;
    this.groupNameLayout = groupNameLayout;
    this.progress = progress;
    this.sectionExplain = sectionExplain;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DalriTecCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the CoordinatorLayout root and not
    // parent; with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dalritec_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DalriTecCreateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    // The order here decides which id is reported: with close_button and create_group_button
    // present but group_name absent, id is R.id.group_name at the break and the remaining three
    // lookups are skipped.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.create_group_button;
      MaterialButton createGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextInputEditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_name_layout;
      TextInputLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.section_explain;
      TextView sectionExplain = ViewBindings.findChildViewById(rootView, id);
      if (sectionExplain == null) {
        break missingId;
      }

      // All six locals are non-null only on this path, which is why the constructor is reached
      // only from inside the block; a root that is not a CoordinatorLayout fails this cast.
      return new DalriTecCreateBinding((CoordinatorLayout) rootView, closeButton,
          createGroupButton, groupName, groupNameLayout, progress, sectionExplain);
    }
    // getResourceName gives the package:id/name form of the id, so the exception text carries the
    // full resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
