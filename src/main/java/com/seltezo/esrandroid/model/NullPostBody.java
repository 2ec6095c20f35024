/*
 * Gson request body with one private field, serialized under "nullProperty".
 */
package com.seltezo.esrandroid.model;

import com.google.gson.annotations.SerializedName;

public class NullPostBody {
    @SerializedName("nullProperty")
    private String placeholder = "";

    @Deprecated
    public NullPostBody() {}
}
