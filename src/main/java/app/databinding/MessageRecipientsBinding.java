/*
 * Gives typed access to the single TextView in the compose_message_recipients_layout layout, whose
 * root is a LinearLayout. inflate loads the layout, optionally adds it to parent, and calls bind.
 * bind either finds the TextView by id or throws a NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class MessageRecipientsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageComposeRecipientTv;

  private MessageRecipientsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageComposeRecipientTv) {
    this.rootView = rootView;
    this.messageComposeRecipientTv = messageComposeRecipientTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching; attaching on the next
    // lines requires parent to be non-null.
    View root = inflater.inflate(R.layout.compose_message_recipients_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRecipientsBinding bind(@NonNull View rootView) {
    // id is set before the lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.message_compose_recipient_tv;
      TextView messageComposeRecipientTv = ViewBindings.findChildViewById(rootView, id);
      if (messageComposeRecipientTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new MessageRecipientsBinding((LinearLayout) rootView, messageComposeRecipientTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With one lookup, the message can only name message_compose_recipient_tv, in the form
    // "<package>:id/message_compose_recipient_tv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
