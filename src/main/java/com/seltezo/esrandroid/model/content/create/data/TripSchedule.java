/*
 * Gson holder for a trip's start and end dates and times, all kept as unparsed strings.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class TripSchedule {

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    /**
     * Used when populateFromJson's Gson parse builds a copy, so all four fields start null.
     */
    public TripSchedule() {}

    public TripSchedule(String data) {
        populateFromJson(data);
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getStartTime() {
        return this.startTime;
    }

    /**
     * Only the dates have setters; start and end times can be set only by populateFromJson.
     */
    public void setEndDate(String aString) {
        this.endDate = aString;
    }

    public void setStartDate(String aString) {
        this.startDate = aString;
    }

    public void populateFromJson(String data) {

        // All four fields are replaced, so any key missing from data clears the matching field to
        // null.
        TripSchedule p = new Gson().fromJson(data, TripSchedule.class);

        this.startDate = p.getStartDate();
        this.endDate = p.getEndDate();
        this.startTime = p.getStartTime();
        this.endTime = p.getEndTime();
    }

    public String toJson() {
        return new Gson().toJson(this, TripSchedule.class);
    }

}
