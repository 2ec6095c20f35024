/*
 * Bike post draft that adds a BikeData block under the JSON key data to the shared draft fields
 * and reports the type Bike.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.BikeData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BikeCreate extends CreateContent {
    @SerializedName("data")
    protected BikeData bikeData;

    public BikeCreate() {
        super();
        this.ctype = "Bike";
        bikeData = new BikeData();
    }

    public String getBikeDataDetail() {
        return bikeData == null? null : bikeData.toJson();
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, BikeCreate.class);
    }

    @Override
    public String getCtype() {
        return "Bike";
    }

    public BikeData getBikeData() {
        return bikeData;
    }

    /**
     * Rebuilds a saved draft in three steps: Gson fills a temporary copy, copyFrom moves the
     * shared fields over, and the bike block is rebuilt by handing its own JSON to the BikeData
     * constructor.
     */
    public BikeCreate(String json) {
        BikeCreate temp = createGson().fromJson(json, BikeCreate.class);
        copyFrom(temp);
        bikeData = new BikeData(temp.getBikeDataDetail());
    }
}
