/*
 * Event post model: it holds the shared content fields plus a TripSchedule payload under data. It
 * is created empty with a fresh schedule, or rebuilt from JSON text.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.TripSchedule;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EventContent extends Content {
    /**
     * Because the field is static, Gson never writes it; the ctype key comes from the inherited
     * contentType field, which the constructors set to this value.
     */
    @SerializedName("ctype")
    public final static transient String ctype = "Event";

    @SerializedName("data")
    protected TripSchedule data;

    public EventContent() {
        super();
        contentType = ctype;
        data = new TripSchedule();
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, EventContent.class);
    }

    public TripSchedule getData() {
        return data;
    }

    public EventContent(String jsonAsString) {
        super();
        EventContent content =
                createGson().fromJson(jsonAsString, EventContent.class);
        copyFrom(content);
        // The schedule is rebuilt from the parsed payload's own JSON text; a missing payload
        // passes null.
        data = new TripSchedule(content.getDataName());
    }
}
