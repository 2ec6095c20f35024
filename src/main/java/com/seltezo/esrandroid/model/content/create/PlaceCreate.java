/*
 * Place draft typed POI that carries a PlaceData block under the JSON key data, alongside the
 * shared draft fields.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.PlaceData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PlaceCreate extends CreateContent {
    /**
     * Static and transient, so Gson skips it. The POI type written to JSON comes from the
     * inherited ctype field.
     */
    @SerializedName("CTYPE")
    public transient static final String placeCtype = "POI";
    @SerializedName("data")
    protected PlaceData placeData;

    public PlaceCreate() {
        super();
        this.ctype = "POI";
        placeData = new PlaceData();
    }

    public String getPlaceDetail() {
        return placeData == null? null : placeData.toJson();
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, PlaceCreate.class);
    }

    @Override
    public String getCtype() {
        return "POI";
    }

    public PlaceData getPlaceData() {
        return placeData;
    }

    /**
     * Restores a saved draft: copyFrom copies the shared fields, then the place block is rebuilt
     * from its JSON by the PlaceData constructor.
     */
    public PlaceCreate(String json) {
        PlaceCreate temp = createGson().fromJson(json, PlaceCreate.class);
        copyFrom(temp);
        placeData = new PlaceData(temp.getPlaceDetail());
    }
}
