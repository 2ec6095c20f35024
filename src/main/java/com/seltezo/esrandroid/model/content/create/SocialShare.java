/*
 * Two share flags, read from and written to JSON; there are no accessors.
 */
package com.seltezo.esrandroid.model.content.create;

import com.google.gson.annotations.SerializedName;

public class SocialShare {
    @SerializedName("fbShare")
    private boolean fbShare;
    @SerializedName("twitterShare")
    private boolean twitterShare;
}
