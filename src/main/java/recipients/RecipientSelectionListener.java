package recipients;

import java.util.ArrayList;

/**
 * Receives the usernames chosen in the message-recipient dialog (AddMessageRecipients).
 */
public interface RecipientSelectionListener {
	void onRecipientsSelected(ArrayList<String> selectedUsers);
}
