/*
 * Image record deserialized from five string keys, title, thumb, list, original and raw, of which
 * only thumb has a getter.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;

public class DisplayImage {

    @SerializedName("title")
    String title;

    @SerializedName("thumb")
    String thumb;

    @SerializedName("list")
    String list;

    @SerializedName("original")
    String original;

    @SerializedName("raw")
    String raw;

    public String getThumb() {
        return thumb;
    }

}
