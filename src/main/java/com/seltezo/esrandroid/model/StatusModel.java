/*
 * Gson fills status from the JSON "status" key, and only subclasses or classes in this package
 * read it.
 */
package com.seltezo.esrandroid.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("status")
    protected String status;
}
