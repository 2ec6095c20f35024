/*
 * Place data holding a single category string under the JSON key category, with Gson-based
 * fromJson and toJson and a constructor that fills it from JSON.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PlaceData implements DataInterface {

    @SerializedName("category")
    String category;

    public PlaceData() { }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void fromJson(String json){
        PlaceData deserialized = new Gson().fromJson(json, PlaceData.class);

        // JSON without a category key leaves it null.
        this.category = deserialized.getCategory();
    }

    public String toJson(){
        return new Gson().toJson(this, PlaceData.class);
    }

    public PlaceData(String json){
        fromJson(json);
    }
}
