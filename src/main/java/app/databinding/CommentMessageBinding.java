/*
 * Binds the comment-compose layout to its text field, the field's surrounding TextInputLayout and
 * the post button. inflate builds the layout and passes the root to bind, which resolves the three
 * children in order and returns a binding or throws naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CommentMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextInputEditText commentText;

  @NonNull
  public final TextInputLayout commentTextLayout;

  @NonNull
  public final MaterialButton postCommentButton;

  private CommentMessageBinding(@NonNull ConstraintLayout root,
      @NonNull TextInputEditText commentText, @NonNull TextInputLayout commentTextLayout,
      @NonNull MaterialButton postCommentButton) {
    this.root = root;
    this.commentText = commentText;
    this.commentTextLayout = commentTextLayout;
    this.postCommentButton = postCommentButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when a parent is given. The parent only shapes the layout params,
    // and attachment happens in the next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.comment_message_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentMessageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    missingId: {
      id = R.id.comment_text;
      // commentText and commentTextLayout are separate lookups under distinct ids, so both views
      // must exist in the layout for bind to succeed.
      TextInputEditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.comment_text_layout;
      TextInputLayout commentTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentTextLayout == null) {
        break missingId;
      }

      id = R.id.post_comment_button;
      MaterialButton postCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (postCommentButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root to be a
      // ConstraintLayout.
      return new CommentMessageBinding((ConstraintLayout) rootView, commentText, commentTextLayout,
          postCommentButton);
    }
    // id holds the value set by the lookup that broke out, so the message names that single view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
