/*
 * Subclass of the shared user search dialog that is used to pick message recipients. It sets its
 * own title, button text and search hint. On confirm, it either shows the no-users alert and stays
 * open, or closes and passes the chosen usernames to the recipient listener.
 */
package com.seltezo.esrandroid.dialogs;

import android.os.Bundle;
import android.view.View;

import com.seltezo.esrandroid.R;

import recipients.RecipientSelectionListener;

import model.UserItem;

import java.util.ArrayList;

public class AddMessageRecipients extends UserSearchDialogFragment {

	private RecipientSelectionListener recipientSelectionListener;

	/**
	 * Creates a new instance of this dialog.
	 *
	 * @return A new instance of fragment AddMessageRecipients.
	 */
	public static AddMessageRecipients newInstance() {
		return new AddMessageRecipients();
	}

	@Override
	protected void onConfirmSelection() {
		// With nothing selected the dialog stays open behind the alert. Otherwise it closes, and
		// the usernames are collected in the order the users were selected.
		// recipientSelectionListener is called without a null check, so
		// setRecipientSelectionListener must come before the user confirms.
		if (selectedUsers.size() < 1) {
			showNoUsersDialog();
		} else {
			getDialog().dismiss();
			ArrayList<String> names = new ArrayList<>();
			for (UserItem item : selectedUsers) {
				names.add(item.getUsername());
			}
			recipientSelectionListener.onRecipientsSelected(names);
		}
	}

	@Override
	protected void setSearchHint() {
		binding.userSearchView.setHint(R.string.user_search_hint_message);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These run after super.onViewCreated, so they override the default title and button text
		// that the base class set up.
		setDialogTitle(R.string.message_user_search_title);
		setButtonText(R.string.message_user_add_button_title);
	}

	public void setRecipientSelectionListener(RecipientSelectionListener recipientSelectionListener) {
		this.recipientSelectionListener = recipientSelectionListener;
	}
}
