/*
 * Bike details attached to created content, mapped with Gson to the JSON keys year, model, marque,
 * color and owner. fromJson fills an existing instance by deserializing into a temporary BikeData
 * and copying every field, and toJson writes all five back, so the two round-trip.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BikeData implements com.seltezo.esrandroid.model.content.create.data.DataInterface {

        @SerializedName("year")
    private String year;
        @SerializedName("model")
    private String model;
        @SerializedName("marque")
    private String marque;
        @SerializedName("color")
    private String color;
        /**
         * Defaults to true; since Gson builds the temporary object through the no-arg constructor,
         * JSON without an owner key also yields true.
         */
        @SerializedName("owner")
    private boolean owner = true;

    public BikeData() { }

    public String getColor() {
        return color;
    }

    public String getMarque() {
        return marque;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public boolean getOwner() {
        return owner;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void fromJson(String json){

        BikeData deserialized = new Gson().fromJson(json, BikeData.class);

        this.owner = deserialized.getOwner();
        this.year = deserialized.getYear();
        this.model = deserialized.getModel();
        this.marque = deserialized.getMarque();
        this.color = deserialized.getColor();

    }

    public String toJson(){
        return new Gson().toJson(this, BikeData.class);
    }

    /**
     * Field initializers run first, so owner is true before fromJson overwrites it from the JSON.
     */
    public BikeData(String json){
        fromJson(json);
    }
}
