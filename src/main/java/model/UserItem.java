/*
 * Holds a search result's username and avatar, read from JSON by Gson through the serialized names
 * and carried between screens as a Parcel; identity rests on the username alone.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A rider found by the user search. Parcelable so the dialogs can take preselected users as
 * arguments ("BUNDLE_KEY_FOR_EXISTING_USERS"); two items are equal when their usernames are.
 */
public class UserItem implements Parcelable {

	@SerializedName("username")
	private String username;

	@SerializedName("avatar")
	private String avatar;

	public UserItem(String username, String avatar) {
		this.username = username;
		this.avatar = avatar;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; swapping either side would put
	 * the avatar into username.
	 */
	protected UserItem(Parcel in) {
		username = in.readString();
		avatar = in.readString();
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(avatar);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<UserItem> CREATOR = new Creator<UserItem>() {
		@Override
		public UserItem createFromParcel(Parcel in) {
			return new UserItem(in);
		}

		@Override
		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};

	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserItem)) {
			return false;
		}
		// Objects.equals makes two items with null usernames compare equal, and hashCode uses
		// Objects.hashCode to match, so sets keep one item per username.
		return Objects.equals(username, ((UserItem) o).username);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(username);
	}

	@Override
	public String toString() {
		return username;
	}
}
