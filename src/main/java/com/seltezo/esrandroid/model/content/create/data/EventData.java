/*
 * Event start and end dates and times, kept as plain strings under the JSON keys startDate,
 * endDate, startTime and endTime; nothing here parses or orders them. fromJson deserializes into a
 * temporary EventData and copies all four fields, and toJson writes them back, so any key missing
 * from the JSON becomes null.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EventData implements com.seltezo.esrandroid.model.content.create.data.DataInterface {

        @SerializedName("startDate")
    private String startDate;
        @SerializedName("endDate")
    private String endDate;
        @SerializedName("startTime")
    private String startTime;
        @SerializedName("endTime")
    private String endTime;

    public EventData() { }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void fromJson(String json){

        // Gson returns null for an empty JSON string, which makes the copies below throw
        // NullPointerException.
        EventData ed = new Gson().fromJson(json, EventData.class);

        this.startDate = ed.getStartDate();
        this.endDate = ed.getEndDate();
        this.startTime = ed.getStartTime();
        this.endTime = ed.getEndTime();

    }

    public String toJson(){
        return new Gson().toJson(this, EventData.class);
    }

    /**
     * Builds directly from JSON, the same as the no-arg constructor followed by fromJson.
     */
    public EventData(String json){
        fromJson(json);
    }
}
