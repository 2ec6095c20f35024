/*
 * Wraps the component_comment_holder layout, exposing its avatar image, selectable comment text,
 * publish date and username views as typed final fields. inflate creates the view tree from the
 * layout and hands its root to bind. bind resolves the four children by ID in a fixed order and
 * builds the binding only when every one is present. A missing child aborts with a
 * NullPointerException naming that ID, so a returned binding never holds a null field.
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
import com.seltezo.esrandroid.utility.SelectableTextView;
import com.google.android.material.imageview.ShapeableImageView;

public final class CommentHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final SelectableTextView comment;

  @NonNull
  public final TextView publishDate;

  @NonNull
  public final TextView username;

  private CommentHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull SelectableTextView comment,
      @NonNull TextView publishDate, @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.comment = comment;
    this.publishDate = publishDate;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout params derived from the parent still
    // apply. When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.component_comment_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentHolderBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.avatar;
      // The declared type must match the view under this ID; a view of another class fails this
      // assignment with a ClassCastException instead of taking the missing-view path.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.comment;
      SelectableTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.publish_date;
      TextView publishDate = ViewBindings.findChildViewById(rootView, id);
      if (publishDate == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new CommentHolderBinding((ConstraintLayout) rootView, avatar, comment, publishDate,
          username);
    }
    // Lookup order decides what is reported: with both publish_date and username absent, the break
    // happens at publish_date, so only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
