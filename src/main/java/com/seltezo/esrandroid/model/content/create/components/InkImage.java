/*
 * Gson data holder that maps the JSON keys inkUrl and S3Url onto two URL strings.
 */
package com.seltezo.esrandroid.model.content.create.components;

import com.google.gson.annotations.SerializedName;

public class InkImage {
    @SerializedName("inkUrl")
    private String inkUrl;
    @SerializedName("S3Url")
    private String s3Url;
}
