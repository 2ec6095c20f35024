/*
 * Gson model holding a response's "status" string for subclasses.
 */
package com.seltezo.esrandroid.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("status")
    protected String status;

}
