/*
 * Binds the three views of user_search_dialog_layout: an add button, a RecyclerView and a
 * UserAutoCompleteTextView, all under a LinearLayout root. inflate creates the layout without
 * attaching it and then calls bind, which resolves each id in turn and returns the holder or
 * throws on the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.UserAutoCompleteTextView;

public final class UserSearchDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final UserAutoCompleteTextView userSearchView;

  private UserSearchDialogBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull RecyclerView recyclerView, @NonNull UserAutoCompleteTextView userSearchView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.userSearchView = userSearchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the LinearLayout root itself for bind; with attachToParent true,
    // parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.user_search_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSearchDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    // If add_btn resolves but recyclerView does not, id is R.id.recyclerView when the block is
    // left, so that name appears in the exception.
    missingId: {
      id = R.id.add_btn;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.user_search_ACTV;
      UserAutoCompleteTextView userSearchView = ViewBindings.findChildViewById(rootView, id);
      if (userSearchView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout makes this
      // cast throw.
      return new UserSearchDialogBinding((LinearLayout) rootView, addButton, recyclerView,
          userSearchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
