/*
 * Binds the three views of one item_list_user_recipient_search row, rooted in a RelativeLayout: a
 * delete control held as a TextView, an avatar image and a user name. inflate always passes
 * through bind, which resolves the ids in order and throws NullPointerException for the first one
 * that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class UserRecipientSearchItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deleteItem;

  @NonNull
  public final ShapeableImageView userAvatar;

  @NonNull
  public final TextView userName;

  private UserRecipientSearchItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deleteItem, @NonNull ShapeableImageView userAvatar,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.deleteItem = deleteItem;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRecipientSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies the row's layout parameters and the inflated
    // RelativeLayout is returned; attachToParent true then adds it to parent explicitly.
    View root = inflater.inflate(R.layout.item_list_user_recipient_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserRecipientSearchItemBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view leaves the block with that view's id in "id".
    int id;
    // The three lookups run in the order delete_item_iv, user_avatar_iv, user_name_tv, so a row
    // lacking both the avatar and the name reports user_avatar_iv.
    missingId: {
      id = R.id.delete_item_iv;
      // findChildViewById is generic, so if the view with this id is not a TextView, the failure
      // is a ClassCastException on this assignment rather than the missing-view error.
      TextView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.user_avatar_iv;
      ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout and throws ClassCastException if it is not,
      // even after all three lookups succeeded.
      return new UserRecipientSearchItemBinding((RelativeLayout) rootView, deleteItem, userAvatar,
          userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
