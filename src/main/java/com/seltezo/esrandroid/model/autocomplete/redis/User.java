/*
 * Holds one user entry from an autocomplete reply. Gson fills the id, name and avatar from JSON
 * keys. The Parcelable methods let the entry pass between Android components, with the parcel
 * constructor reading fields in the order writeToParcel writes them.
 */
package com.seltezo.esrandroid.model.autocomplete.redis;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltezo.esrandroid.model.content.detail.component.DisplayImage;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
    @SerializedName("id")
    private int userId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private DisplayImage avatar;

    /**
     * The read order must match writeToParcel exactly: the int, then the string, then the avatar
     * value. Reordering either side makes the fields come back wrong.
     */
    protected User(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        avatar = (DisplayImage)in.readValue(DisplayImage.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int i) {
            return new User[i];
        }
    };

    public DisplayImage getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userId);
        parcel.writeString(name);
        parcel.writeValue(avatar);
    }
}
