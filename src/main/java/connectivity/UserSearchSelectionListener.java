package connectivity;

/**
 * Listener a user search dialog can be given (UserSearchDialogFragment.setListener).
 */
public interface UserSearchSelectionListener {
}
