package search;

/**
 * Told when a user is removed from the selected list (SelectedUsersAdapter); index is the user's
 * position in that list.
 */
public interface UserSelectionCallbacks {
	void onUserRemoved(int index);
}
