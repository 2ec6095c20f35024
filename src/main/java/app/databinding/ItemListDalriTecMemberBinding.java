/*
 * Binds one list-item row, rooted in a RelativeLayout, to its container, two text views and an
 * arrow image. inflate uses the item_list_group_ride_member layout and hands the root to bind.
 * bind looks up each child by id and throws, naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ItemListDalriTecMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout groupContainer;

  @NonNull
  public final TextView dalriTecMemberNameText;

  @NonNull
  public final TextView dalriTecMembersCount;

  @NonNull
  public final ImageView rightArrow;

  private ItemListDalriTecMemberBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout groupContainer, @NonNull TextView dalriTecMemberNameText,
      @NonNull TextView dalriTecMembersCount, @NonNull ImageView rightArrow) {
    this.root = root;
    this.groupContainer = groupContainer;
    this.dalriTecMemberNameText = dalriTecMemberNameText;
    this.dalriTecMembersCount = dalriTecMembersCount;
    this.rightArrow = rightArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemListDalriTecMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This class inflates the item_list_group_ride_member resource, so any change to that layout's
    // ids or root type must still match what bind expects.
    View root = inflater.inflate(R.layout.item_list_group_ride_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListDalriTecMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    missingId: {
      id = R.id.group_container;
      LinearLayout groupContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupContainer == null) {
        break missingId;
      }

      // Field names and id names differ here: dalriTecMemberNameText is filled from
      // group_ride_member_name_text, and dalriTecMembersCount from group_ride_members_count.
      // Renaming an id in the layout means updating these lookups, not the field names.
      id = R.id.group_ride_member_name_text;
      TextView dalriTecMemberNameText = ViewBindings.findChildViewById(rootView, id);
      if (dalriTecMemberNameText == null) {
        break missingId;
      }

      id = R.id.group_ride_members_count;
      TextView dalriTecMembersCount = ViewBindings.findChildViewById(rootView, id);
      if (dalriTecMembersCount == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast requires rootView to be a
      // RelativeLayout.
      return new ItemListDalriTecMemberBinding((RelativeLayout) rootView, groupContainer,
          dalriTecMemberNameText, dalriTecMembersCount, rightArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
