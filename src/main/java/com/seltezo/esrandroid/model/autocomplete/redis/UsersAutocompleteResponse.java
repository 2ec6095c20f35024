/*
 * Gson target for a user autocomplete reply. Items starts as an empty list, so getItems returns an
 * empty list rather than null when the JSON has no items key.
 */
package com.seltezo.esrandroid.model.autocomplete.redis;

import com.seltezo.esrandroid.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UsersAutocompleteResponse extends BaseResponse {
    @SerializedName("totalItems")
    private int totalItems;
    @SerializedName("items")
    private ArrayList<User> items = new ArrayList<>();

    public ArrayList<User> getItems() {
        return items;
    }
}
