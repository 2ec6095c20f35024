package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;

/**
 * Trip start and end values kept as plain strings. No date or time format is checked.
 */
public class TripSchedule {

    @A4.c_2("startDate")
    private String startDate;

    @A4.c_2("endDate")
    private String endDate;

    @A4.c_2("startTime")
    private String startTime;

    @A4.c_2("endTime")
    private String endTime;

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

    public void setEndDate(String aString) {
        this.endDate = aString;
    }

    public void setStartDate(String aString) {
        this.startDate = aString;
    }

    /**
     * All four fields are replaced, so keys missing from data clear them to null. startTime and
     * endTime have no setters, so they are set only here.
     */
    public void populateFromJson(String data) {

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
