/*
 * getView binds rows from the results list that the owner shares with this adapter. The filter
 * from getFilter passes that list through untouched and only tells the view whether it holds
 * anything. A tap on a row sends the user bound to it to whichever listener is set at that moment.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.Nullable;

import app.databinding.UserRecipientSearchItemBinding;
import app.util.ImageLoadKt;

import com.bumptech.glide.Glide;

import connectivity.UserSearchListener;
import model.UserItem;

import java.util.List;

/**
 * Drop-down adapter of the user search field. The results list is shared with the owner, which
 * fills it from the server, so the filter keeps every result as it is. A tap on a row reports the
 * user to the listener.
 */
public class UserSearchAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final List<UserItem> results;
	@Nullable private UserSearchListener userListener;

	public UserSearchAdapter(Context context, List<UserItem> results, @Nullable UserSearchListener userListener) {
		this.inflater = LayoutInflater.from(context);
		this.results = results;
		this.userListener = userListener;
	}

	public void setUserListener(@Nullable UserSearchListener userListener) {
		this.userListener = userListener;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public UserItem getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so the same user can get a different id after the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled view a row is inflated. Otherwise bind() wraps the existing view,
		// looking its child views up again on each call.
		UserRecipientSearchItemBinding binding = convertView == null
				? UserRecipientSearchItemBinding.inflate(inflater, parent, false)
				: UserRecipientSearchItemBinding.bind(convertView);
		UserItem item = getItem(position);
		// The row layout is the one the selected-users list uses. Its delete control is hidden
		// here because these rows can only be added.
		binding.deleteItem.setVisibility(View.GONE);
		binding.userName.setText(item.getUsername());
		if (item.getAvatar() != null) {
			ImageLoadKt.loadAvatar(binding.userAvatar, item.getAvatar());
		} else {
			Glide.with(binding.userAvatar).clear(binding.userAvatar);
		}
		// The handler is replaced on every bind and captures the item bound now, so a reused view
		// reports its current user. With no listener the tap does nothing.
		binding.getRoot().setOnClickListener(v -> {
			if (userListener != null) {
				userListener.onUserAdded(item);
			}
		});
		return binding.getRoot();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				filterResults.values = results;
				filterResults.count = results.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults filterResults) {
				// Any result rebinds the rows through notifyDataSetChanged. A count of zero
				// instead calls notifyDataSetInvalidated, BaseAdapter's signal that the data is no
				// longer available.
				if (filterResults.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((UserItem) resultValue).getUsername();
			}
		};
	}
}
