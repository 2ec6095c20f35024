/*
 * Holds the owner's list itself rather than a copy, so the row count and each bind read whatever
 * the owner currently holds. The owner has to call the notify methods after changing that list.
 * Delete taps go to whichever listener is set at the moment of the tap.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.UserRecipientSearchItemBinding;
import app.util.ImageLoadKt;

import com.bumptech.glide.Glide;

import model.UserItem;
import search.UserSelectionCallbacks;

import java.util.List;

/**
 * The users picked so far, one row each with a delete control. The list is shared with the owner,
 * who changes it and notifies; a tap on delete only reports the row's position to the listener.
 */
public class SelectedUsersAdapter extends RecyclerView.Adapter<SelectedUsersAdapter.ViewHolder> {

	private final LayoutInflater inflater;
	private final List<UserItem> users;
	/**
	 * Can be replaced or set to null through setUserListener at any time. Because the click
	 * handler reads this field when tapped, a new listener also applies to rows already on screen.
	 */
	@Nullable private UserSelectionCallbacks userListener;

	public SelectedUsersAdapter(Context context, List<UserItem> users, @Nullable UserSelectionCallbacks userListener) {
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.userListener = userListener;
	}

	public void setUserListener(@Nullable UserSelectionCallbacks userListener) {
		this.userListener = userListener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(UserRecipientSearchItemBinding.inflate(inflater, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		UserItem item = users.get(position);
		holder.binding.userName.setText(item.getUsername());
		if (item.getAvatar() != null) {
			ImageLoadKt.loadAvatar(holder.binding.userAvatar, item.getAvatar());
		} else {
			Glide.with(holder.binding.userAvatar).clear(holder.binding.userAvatar);
		}
		holder.binding.deleteItem.setOnClickListener(v -> {
			// The position is read when the row is tapped, not captured at bind time. After
			// inserts or removals the listener therefore gets the row's current index, and a tap
			// that yields NO_POSITION is dropped.
			int index = holder.getBindingAdapterPosition();
			if (userListener != null && index != RecyclerView.NO_POSITION) {
				userListener.onUserRemoved(index);
			}
		});
	}

	@Override
	public int getItemCount() {
		return users.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final UserRecipientSearchItemBinding binding;

		ViewHolder(UserRecipientSearchItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}
}
