/*
 * Bike post model: it holds the shared content fields plus a VehicleInfo payload under the data
 * key. It can be built empty for composing, or rebuilt from JSON text.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.VehicleInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BikeContent extends Content {
    @SerializedName("data")
    protected VehicleInfo data;

    public BikeContent() {
        super();
        contentType = "Bike";
        data = new VehicleInfo();
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    @Override
    public String getContentType() {
        return "Bike";
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, BikeContent.class);
    }

    public VehicleInfo getData() {
        return data;
    }

    public BikeContent(String jsonAsString) {
        super();
        // Parses with the component-aware Gson, then copies the parsed fields. copyFrom takes
        // ctype from the overridden getContentType, so it is always Bike.
        BikeContent content =
                createGson().fromJson(jsonAsString, BikeContent.class);
        copyFrom(content);
        // The payload is rebuilt from its own JSON text; if data is missing, null is passed.
        data = new VehicleInfo(content.getDataName());
    }
}
