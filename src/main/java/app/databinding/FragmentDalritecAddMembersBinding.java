/*
 * Holds the views of the add-members screen: a close button, a search field made of a
 * TextInputLayout and its EditText, a RecyclerView of found users and an empty-list text, all
 * under a CoordinatorLayout root. inflate builds the layout, and bind resolves the five children
 * in order. bind then returns the binding or throws with the first id it did not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDalritecAddMembersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * This field is looked up by the id emptylist, which is all lower case and spelled differently
   * from the field, so search the layout for that id.
   */
  @NonNull
  public final TextView emptyList;

  @NonNull
  public final RecyclerView foundUsers;

  @NonNull
  public final TextInputLayout searchMember;

  /**
   * This field is looked up by its own id rather than through searchMember, so the layout must
   * give it search_member_name, and both views are required.
   */
  @NonNull
  public final EditText searchMemberName;

  private FragmentDalritecAddMembersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView emptyList,
      @NonNull RecyclerView foundUsers, @NonNull TextInputLayout searchMember,
      @NonNull EditText searchMemberName) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emptyList = emptyList;
    this.foundUsers = foundUsers;
    this.searchMember = searchMember;
    this.searchMemberName = searchMemberName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDalritecAddMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params, and attachment happens below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dalritec_add_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDalritecAddMembersBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.emptylist;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.found_users;
      RecyclerView foundUsers = ViewBindings.findChildViewById(rootView, id);
      if (foundUsers == null) {
        break missingId;
      }

      id = R.id.search_member;
      TextInputLayout searchMember = ViewBindings.findChildViewById(rootView, id);
      if (searchMember == null) {
        break missingId;
      }

      id = R.id.search_member_name;
      EditText searchMemberName = ViewBindings.findChildViewById(rootView, id);
      if (searchMemberName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, even when all five
      // children were found.
      return new FragmentDalritecAddMembersBinding((CoordinatorLayout) rootView, closeButton,
          emptyList, foundUsers, searchMember, searchMemberName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
