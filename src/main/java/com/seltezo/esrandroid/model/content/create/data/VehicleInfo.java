/*
 * Gson holder for a vehicle's color, make, model, year and an ownership flag, with JSON parse and
 * write helpers.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class VehicleInfo {
    @SerializedName("color")
    private String color;

    @SerializedName("marque")
    private String marque;

    @SerializedName("model")
    private String model;

    /**
     * Defaults to true; because Gson builds instances through the no-argument constructor, a JSON
     * document without an owner key also reads as true.
     */
    @SerializedName("owner")
    private boolean owner = true;

    @SerializedName("year")
    private String year;

    public VehicleInfo(String data) {
        populateFromJson(data);
    }

    public VehicleInfo() {}

    public String getColor() {
        return this.color;
    }

    /**
     * The make is stored and serialized under the key marque.
     */
    public String getMake() {
        return this.marque;
    }

    public String getModel() {
        return this.model;
    }

    public String getYear() {
        return this.year;
    }

    public boolean isOwner() {
        return this.owner;
    }

    public void setColor(String aString) {
        this.color = aString;
    }

    public void setMake(String aString) {
        this.marque = aString;
    }

    public void setModel(String aString) {
        this.model = aString;
    }

    public void setOwner(boolean aBoolean) {
        this.owner = aBoolean;
    }

    /**
     * year is a string, so no range or format check applies.
     */
    public void setYear(String aString) {
        this.year = aString;
    }

    public void populateFromJson(String data) {
        VehicleInfo vi = new Gson().fromJson(data, VehicleInfo.class);

        // All five fields are overwritten from the parsed copy, so missing string keys become
        // null.
        this.owner = vi.isOwner();
        this.year = vi.getYear();
        this.model = vi.getModel();
        this.marque = vi.getMake();
        this.color = vi.getColor();
    }

    public String toJson() {
        return new Gson().toJson(this, VehicleInfo.class);
    }
}
