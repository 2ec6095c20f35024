/*
 * Abstract base dialog for picking users. Text typed into the search field is sent as an
 * autocomplete query once it has at least two characters. Results fill searchResults, which
 * searchAdapter shows as a drop-down. Choosing a user adds them to selectedUsers, shown in the
 * RecyclerView, and removing one goes through onUserRemoved. Users passed in the arguments are
 * preselected. The add button calls onConfirmSelection, the action subclasses override. Both
 * adapters call back into this fragment only between onResume and onPause.
 */
package com.seltezo.esrandroid.dialogs;

import app.databinding.UserSearchDialogBinding;

import auth.AuthRepository;

import adapters.SelectedUsersAdapter;
import adapters.UserSearchAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;

import connectivity.UserSearchListener;
import connectivity.UserSearchSelectionListener;

import search.UserSelectionCallbacks;

import model.UserItem;
import autocomplete.RiderAutocompleteResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public abstract class UserSearchDialogFragment extends AppCompatDialogFragment implements UserSelectionCallbacks, UserSearchListener {

	/**
	 * selectedAdapter is built over this same list. Changes are made here and followed by a notify
	 * call so the RecyclerView stays in step.
	 */
	protected ArrayList<UserItem> selectedUsers = new ArrayList<>();
	/**
	 * searchAdapter is built over this list, so search responses refill it in place.
	 */
	protected ArrayList<UserItem> searchResults = new ArrayList<>();
	protected SelectedUsersAdapter selectedAdapter;
	protected LinearLayoutManager layoutManager;
	protected UserSearchDialogBinding binding;
	protected UserSearchAdapter searchAdapter;
	/**
	 * The term of the most recent request; responses for any other term are dropped.
	 */
	private String latestSearchTerm;

	/**
	 * This base version throws a NullPointerException, so a subclass whose add button can be
	 * pressed needs its own override.
	 */
	protected void onConfirmSelection() {
		// Subclasses supply the confirm action
		throw null;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preselected users are loaded before setupViews builds selectedAdapter over the same
		// list, so they appear when the dialog opens.
		readExistingUsers();
	}

	@Override @Nullable public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = UserSearchDialogBinding.inflate(inflater, container, false);
		//noinspection ConstantConditions
		setDialogTitle(R.string.wrong_go_ride_dalritec_add);
		return binding.getRoot();
	}

	@Override public void onPause() {
		// While the fragment is paused the adapters' listener is cleared, so taps reach no
		// callbacks; onResume attaches them again.
		if (searchAdapter != null) {
			searchAdapter.setUserListener(null);
		}
		if (selectedAdapter != null) {
			selectedAdapter.setUserListener(null);
		}
		super.onPause();
	}

	@Override public void onResume() {
		super.onResume();
		if (searchAdapter != null) {
			searchAdapter.setUserListener(this);
		}
		if (selectedAdapter != null) {
			selectedAdapter.setUserListener(this);
		}
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews();
	}

	private void searchUsers(String term) {
		Callback<RiderAutocompleteResponse> callback = new Callback<RiderAutocompleteResponse>() {
			@Override public void onFailure(@NonNull Call<RiderAutocompleteResponse> call, @NonNull Throwable t) {
				// Failed searches leave the current results unchanged
			}

			@Override public void onResponse(@NonNull Call<RiderAutocompleteResponse> call, @NonNull Response<RiderAutocompleteResponse> response) {
				if (response.body() != null && term.equals(latestSearchTerm)) {
					// searchAdapter was built over searchResults itself, so the list is changed in
					// place rather than replaced. Responses without a body, or for an older term,
					// are ignored.
					searchAdapter.notifyDataSetInvalidated();
					searchResults.clear();
					searchResults.addAll(response.body().getUsers());
					searchAdapter.notifyDataSetChanged();
				}
			}
		};
		// Set synchronously before the request, so a slower response for an earlier term fails the
		// equality check in onResponse.
		latestSearchTerm = term;
		AuthRepository repository = new AuthRepository();
		repository.lookupTerm(term, callback);
	}

	private void readExistingUsers() {
		//noinspection ConstantConditions
		boolean argumentsProvided = getArguments() != null && getArguments().containsKey("BUNDLE_KEY_FOR_EXISTING_USERS");
		if (argumentsProvided) {
			ArrayList<UserItem> existing = getArguments().getParcelableArrayList("BUNDLE_KEY_FOR_EXISTING_USERS");
			if (existing != null) {
				selectedUsers.addAll(existing);
			}
		}
	}

	private void setupViews() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void afterTextChanged(Editable s) {
				// Searching starts at two characters, and every further edit sends a new request.
				if (s.length() > 1) {
					searchUsers(s.toString());
				}
			}
		};
		binding.userSearchView.addTextChangedListener(textWatcher);
		searchAdapter = new UserSearchAdapter(getActivity(), searchResults, this);
		binding.userSearchView.setAdapter(searchAdapter);

		selectedAdapter = new SelectedUsersAdapter(getActivity(), selectedUsers, this);
		layoutManager = new LinearLayoutManager(getActivity());
		binding.recyclerView.setLayoutManager(layoutManager);
		binding.recyclerView.setAdapter(selectedAdapter);
		binding.addButton.setOnClickListener(this::onConfirmClick);
		if (getDialog().getWindow() != null) {
			//Show the keyboard when the dialog opens
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// The hint is applied through an overridable hook after binding exists, so subclasses can
		// replace it.
		setSearchHint();
		binding.userSearchView.requestFocus();
	}

	private void onConfirmClick(View view) {
		//Change the mode to hide keyboard before firing off the callback to the listener
		if (getDialog().getWindow() != null) {
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		onConfirmSelection();
	}

	@Override
	public void onUserAdded(UserItem item) {
		binding.userSearchView.dismissDropDown();
		// A user who is already selected only triggers a toast, so the list holds no duplicates
		// added through this path.
		if (selectedUsers.contains(item)) {
			Toast.makeText(getContext(), R.string.toast_message_already_added, Toast.LENGTH_SHORT).show();
		} else {
			this.selectedUsers.add(item);
			// The new user was appended, so only the last row is inserted.
			selectedAdapter.notifyItemInserted(selectedUsers.size() - 1);
		}
	}

	protected void showNoUsersDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.wrong_create_message_dialog_no_users_selected);
		// The OK handler does nothing; the alert closes on the button press and the search dialog
		// stays open.
		builder.setNegativeButton(R.string.common_ok, UserSearchDialogFragment::onNegativeClick);
		builder.show();
	}

	private static void onNegativeClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onUserRemoved(int index) {
		// index must be a valid position in selectedUsers. The same index is passed to
		// notifyItemRemoved so the row matches the list.
		selectedUsers.remove(index);
		selectedAdapter.notifyItemRemoved(index);
	}

	/**
	 * Default hint; AddMessageRecipients overrides it.
	 */
	protected void setSearchHint() {
		binding.userSearchView.setHint(R.string.user_search_hint_group_ride);
	}

	protected void setDialogTitle(@StringRes int titleRes) {
		//noinspection ConstantConditions
		getDialog().setTitle(titleRes);
	}

	protected void setButtonText(@StringRes int titleRes) {
		binding.addButton.setText(titleRes);
	}

	public void setListener(UserSearchSelectionListener listener) {

	}
}
