/*
 * Location record holding coordinates and address parts such as country, state, city and street,
 * exchanged both as JSON through Gson and as an Android Parcel. The Parcel constructor and
 * writeToParcel must move the fields in the same order, with blank stored as a byte. A location
 * comes blank from the no-arg constructor or filled from a PlaceResult, and the format methods
 * join the present parts with commas, skipping missing values and the literal string "null".
 */
package com.seltezo.esrandroid.model.content.detail.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltezo.esrandroid.content.api.place.PlaceResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The ESRLocation holds the parts of a location like the country, state and city
 */

public class ESRLocation implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other puts values into the wrong fields.
     */
    protected ESRLocation(Parcel in) {
        typeName = in.readString();
        typeTag = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        countryCode = in.readString();
        country = in.readString();
        stateCode = in.readString();
        state = in.readString();
        city = in.readString();
        town = in.readString();
        streetName = in.readString();
        streetNumber = in.readString();
        county = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for blank.
        blank = in.readByte() != 0;
        postalCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeString(typeTag);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(countryCode);
        dest.writeString(country);
        dest.writeString(stateCode);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(town);
        dest.writeString(streetName);
        dest.writeString(streetNumber);
        dest.writeString(county);
        dest.writeByte((byte) (blank ? 1 : 0));
        dest.writeString(postalCode);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ESRLocation> CREATOR = new Creator<ESRLocation>() {
        @Override
        public ESRLocation createFromParcel(Parcel in) {
            return new ESRLocation(in);
        }

        @Override
        public ESRLocation[] newArray(int size) {
            return new ESRLocation[size];
        }
    };

    /**
     * Set to "ESRLocation" by its initializer and changed only by a Parcel read or by Gson.
     */
    @Expose
    @SerializedName("esrTName")
    String typeName = "ESRLocation";

    @Expose
    @SerializedName("tn")
    String typeTag;

    @Expose
    @SerializedName("esrLat")
    double latitude;

    @Expose
    @SerializedName("esrLng")
    double longitude;

    @Expose
    @SerializedName("esrCountryCode")
    String countryCode;

    @Expose
    @SerializedName("esrCountry")
    String country;

    @Expose
    @SerializedName("esrStateCode")
    String stateCode;

    @Expose
    @SerializedName("esrState")
    String state;

    @Expose
    @SerializedName("esrCity")
    String city;

    @Expose
    @SerializedName("esrTown")
    String town;

    @Expose
    @SerializedName("esrStreetName")
    String streetName;

    @Expose
    @SerializedName("esrStreetNumber")
    String streetNumber;

    @Expose
    @SerializedName("esrCounty")
    String county;

    @Expose
    @SerializedName("esrPostalCode")
    String postalCode;

    /**
     * True for the no-arg constructor, false once filled from a PlaceResult.
     */
    @Expose
    @SerializedName("isBlank")
    boolean blank = true;

    public ESRLocation() {
        this.typeTag = "ESRLocation";
    }

    /**
     * Copies coordinates and address parts from the PlaceResult, sets county to an empty string,
     * leaves town null and marks the location as not blank.
     */
    public ESRLocation(PlaceResult placeResult) {
        this.typeTag = "ESRLocation";
        this.latitude = placeResult.getLatitude();
        this.longitude = placeResult.getLongitude();
        this.streetNumber = placeResult.getStreetNumber();
        this.streetName = placeResult.getStreetName();
        this.county = "";
        this.city = placeResult.getCity();
        this.state = placeResult.getState();
        this.country = placeResult.getCountry();
        this.countryCode = placeResult.getCountryCode();
        this.postalCode = placeResult.getPostalCode();
        this.blank = false;
    }

    /**
     * For city Austin, state Texas and country United States, passing false gives "Austin, United
     * States" and true puts Texas between them; null, empty and any-case "null" values are
     * skipped, and a null includeState throws NullPointerException on unboxing.
     */
    public String formatCityRegion(Boolean includeState) {
        ArrayList<String> list = new ArrayList<>();

        if (city != null && !city.equalsIgnoreCase("null") && !city.equalsIgnoreCase("")) {
            list.add(city);
        }

        if (includeState && state != null && !state.equalsIgnoreCase("null") && !state.equalsIgnoreCase("")) {
            list.add(state);
        }

        if (country != null && !country.equalsIgnoreCase("null") && !country.equalsIgnoreCase("")) {
            list.add(country);
        }

        return TextUtils.join(", ", list);
    }

    /**
     * Like formatCityRegion but ends with the upper-cased countryCode, so Austin with us gives
     * "Austin, US"; the countryCode checks compare case-sensitively.
     */
    public String formatCityCountryCode(Boolean includeState) {
        ArrayList<String> list = new ArrayList<>();

        if (city != null && !city.equalsIgnoreCase("null") && !city.equalsIgnoreCase("")) {
            list.add(city);
        }

        if (includeState && state != null && !state.equalsIgnoreCase("null") && !state.equalsIgnoreCase("")) {
            list.add(state);
        }

        if (countryCode != null && !countryCode.equals("null") && !countryCode.equals("")) {
            list.add(countryCode.toUpperCase());
        }

        return TextUtils.join(", ", list);
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    /**
     * Joins street, town, city, state, postal code and country, leaving out county. Only null and
     * "null" are skipped, so an empty string still adds a ", " gap; a street number appears only
     * with a street name, as in "12 Main St, Leeds, UK".
     */
    public String formatStreetAddress() {
        ArrayList<String> list = new ArrayList<>();

        if (streetName != null && !streetName.equals("null")) {

            if (streetNumber != null && !streetNumber.equals("null")) {
                list.add(streetNumber + " " + streetName);
            } else {
                list.add(streetName);
            }

        }

        if (town != null && !town.equals("null")) {
            list.add(town);
        }

        if (city != null && !city.equals("null")) {
            list.add(city);
        }

        if (state != null && !state.equals("null")) {
            list.add(state);
        }

        if (postalCode != null && !postalCode.equals("null")) {
            list.add(postalCode);
        }

        if (country != null && !country.equals("null")) {
            list.add(country);
        }

        return TextUtils.join(", ", list);
    }

    /**
     * A blank location from the no-arg constructor gives 0, 0 because the doubles default to zero.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

}
