package connectivity;

import model.UserItem;

/**
 * Told when a user is picked from the search results (UserSearchAdapter).
 */
public interface UserSearchListener {
	void onUserAdded(UserItem item);
}
