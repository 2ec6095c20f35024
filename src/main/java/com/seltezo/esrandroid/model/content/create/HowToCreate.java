/*
 * How-to draft with only the shared fields, typed HowTo. The JSON constructor restores a saved
 * draft through createGson and copyFrom.
 */
package com.seltezo.esrandroid.model.content.create;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class HowToCreate extends CreateContent {
    /**
     * Static and transient, so Gson skips it and the CTYPE name has no effect on the output.
     */
    @SerializedName("CTYPE")
    public transient static final String howToCtype = "HowTo";

    public HowToCreate() {
        super();
        this.ctype = "HowTo";
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, HowToCreate.class);
    }

    @Override
    public String getCtype() {
        return "HowTo";
    }

    public HowToCreate(String json) {
        HowToCreate temp = createGson().fromJson(json, HowToCreate.class);
        copyFrom(temp);
    }
}
