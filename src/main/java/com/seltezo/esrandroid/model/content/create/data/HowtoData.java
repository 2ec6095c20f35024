/*
 * How-to data with one package-private string, featured, serialized under that key.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

public class HowtoData implements com.seltezo.esrandroid.model.content.create.data.DataInterface {

        @SerializedName("featured")
    String featured;
}
