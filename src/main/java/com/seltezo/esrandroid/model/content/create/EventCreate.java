/*
 * Event draft that adds an EventData block under the JSON key data to the shared draft fields and
 * reports the type Event.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.EventData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EventCreate extends CreateContent {
    /**
     * Static and transient, so Gson never writes this field. The type in the JSON comes from the
     * inherited ctype field instead.
     */
    @SerializedName("ctype")
    public transient static final String ctype2 = "Event";
    @SerializedName("data")
    protected EventData eventData;

    public EventCreate() {
        super();
        this.ctype = "Event";
        eventData = new EventData();
    }

    public String getEventDataDetail() {
        return eventData == null? null : eventData.toJson();
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, EventCreate.class);
    }

    @Override
    public String getCtype() {
        return "Event";
    }
    public EventData getEventData() {
        return eventData;
    }

    /**
     * Restores a saved draft: copyFrom copies the shared fields, then the event block is rebuilt
     * by handing its JSON to the EventData constructor.
     */
    public EventCreate(String json) {
        EventCreate temp = createGson().fromJson(json, EventCreate.class);
        copyFrom(temp);
        eventData = new EventData(temp.getEventDataDetail());
    }
}
