/*
 * Postal-style place record that travels both as Gson JSON, with every field marked @Expose, and
 * as an Android Parcelable. It is filled either from a LocationDto, which marks it non-blank, or
 * from a Parcel; the format methods then join whichever address parts are present into
 * comma-separated display strings, treating null and the literal text null as absent.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltezo.esrandroid.content.api.dto.LocationDto;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PlaceLocation implements Parcelable {

    /**
     * Both type tags default to ESRLocation and are written to JSON and to the parcel; the
     * LocationDto constructor leaves them at that default.
     */
    @Expose
    @SerializedName("esrTName")
    String esrTName = "ESRLocation";

    @Expose
    @SerializedName("tn")
    String tn = "ESRLocation";

    @Expose
    @SerializedName("esrLat")
    double esrLat;

    @Expose
    @SerializedName("esrLng")
    double esrLng;

    @Expose
    @SerializedName("esrCountryCode")
    String esrCountryCode;

    @Expose
    @SerializedName("esrCountry")
    String esrCountry;

    @Expose
    @SerializedName("esrStateCode")
    String esrStateCode;

    @Expose
    @SerializedName("esrState")
    String esrState;

    @Expose
    @SerializedName("esrCity")
    String esrCity;

    @Expose
    @SerializedName("esrTown")
    String esrTown;

    @Expose
    @SerializedName("esrStreetName")
    String esrStreetName;

    @Expose
    @SerializedName("esrStreetNumber")
    String esrStreetNumber;

    @Expose
    @SerializedName("esrCounty")
    String esrCounty;

    @Expose
    @SerializedName("esrPostalCode")
    String esrPostalCode;

    /**
     * True until the LocationDto constructor clears it; the parcel carries it as one byte.
     */
    @Expose
    @SerializedName("isBlank")
    boolean isBlank = true;

    /**
     * Static, so Gson skips it by default and it is not part of the parcel.
     */
    public static Double zero = 0.0;

    /**
     * County is forced to the empty string, while town and state code are not set and stay null.
     */
    public PlaceLocation(LocationDto aLocation) {
        this.esrLat = aLocation.getLat();
        this.esrLng = aLocation.getLng();
        this.esrStreetNumber = aLocation.getStreetNumber();
        this.esrStreetName = aLocation.getStreetName();
        this.esrCounty = "";
        this.esrCity = aLocation.getCity();
        this.esrState = aLocation.getState();
        this.esrCountry = aLocation.getCountry();
        this.esrCountryCode = aLocation.getCountryCode();
        this.esrPostalCode = aLocation.getPostalCode();

        isBlank = false;

    }

    /**
     * Skips parts that are null, empty or the text null in any case; state is added only when
     * includeState is true, and a null includeState throws on unboxing. E.g. city Lyon, empty
     * state, country France gives Lyon, France; with nothing usable the result is an empty string.
     */
    public String formatCityRegion(Boolean includeState) {
        ArrayList<String> parts = new ArrayList<>();
        if(esrCity != null && !esrCity.equalsIgnoreCase("null") && !esrCity.equalsIgnoreCase("")) {
            parts.add(esrCity);
        }

        if(includeState) {
            if(esrState != null && !esrState.equalsIgnoreCase("null") && !esrState.equalsIgnoreCase("")) {
                parts.add(esrState);
            }
        }

        if(esrCountry != null && !esrCountry.equalsIgnoreCase("null") && !esrCountry.equalsIgnoreCase("")) {
            parts.add(esrCountry);
        }

        return TextUtils.join(", ", parts);
    }

    /**
     * Same filtering for city and state, but ends with the upper-cased country code, and the code
     * check is case-sensitive. E.g. Austin, Texas, us with includeState true gives Austin, Texas,
     * US.
     */
    public String formatCityCountry(Boolean includeState) {
        ArrayList<String> parts = new ArrayList<>();
        if(esrCity != null && !esrCity.equalsIgnoreCase("null") && !esrCity.equalsIgnoreCase("")) {
            parts.add(esrCity);
        }

        if(includeState) {
            if(esrState != null && !esrState.equalsIgnoreCase("null") && !esrState.equalsIgnoreCase("")) {
                parts.add(esrState);
            }
        }

        if(esrCountryCode != null && !esrCountryCode.equals("null") && !esrCountryCode.equals("")) {
            parts.add(esrCountryCode.toUpperCase());
        }

        return TextUtils.join(", ", parts);
    }

    public double getLatitude() {
        return esrLat;
    }
    public double getLongitude() {
        return esrLng;
    }

    public String getCity() {
        return esrCity;
    }

    public String getState() {
        return esrState;
    }

    public String getCountry() {
        return esrCountry;
    }

    /**
     * Filters only null and the text null, so empty strings are kept. The street number appears
     * only together with a street name; e.g. 10, Main St, city Springfield, postal 12345, country
     * USA with no town or state gives 10 Main St, Springfield, 12345, USA.
     */
    public String formatStreetAddress() {
        ArrayList<String> parts = new ArrayList<>();

        if(esrStreetName != null && !esrStreetName.equals("null")) {
            if(esrStreetNumber != null && !esrStreetNumber.equals("null")) {
                parts.add(esrStreetNumber + " " + esrStreetName);
            } else {
                parts.add(esrStreetName);
            }
        }

        if(esrTown != null && !esrTown.equals("null")) {
            parts.add(esrTown);
        }

        if(esrCity != null && !esrCity.equals("null")) {
            parts.add(esrCity);
        }

        if(esrState != null && !esrState.equals("null")) {
            parts.add(esrState);
        }

        if(esrPostalCode != null && !esrPostalCode.equals("null")) {
            parts.add(esrPostalCode);
        }

        if(esrCountry != null && !esrCountry.equals("null")) {
            parts.add(esrCountry);
        }

        return TextUtils.join(", ", parts);
    }

    /**
     * Builds a new LatLng each call from the stored coordinates.
     */
    public LatLng toLatLng() {
        return new LatLng(this.esrLat, this.esrLng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads fields back in exactly this order, isBlank as a byte between
     * county and postal code; adding or moving a write here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.esrTName);
        dest.writeString(this.tn);
        dest.writeDouble(this.esrLat);
        dest.writeDouble(this.esrLng);
        dest.writeString(this.esrCountryCode);
        dest.writeString(this.esrCountry);
        dest.writeString(this.esrStateCode);
        dest.writeString(this.esrState);
        dest.writeString(this.esrCity);
        dest.writeString(this.esrTown);
        dest.writeString(this.esrStreetName);
        dest.writeString(this.esrStreetNumber);
        dest.writeString(this.esrCounty);
        dest.writeByte(this.isBlank ? (byte) 1 : (byte) 0);
        dest.writeString(this.esrPostalCode);
    }

    /**
     * Mirror of writeToParcel; reading in any other order mixes up fields.
     */
    protected PlaceLocation(Parcel in) {
        this.esrTName = in.readString();
        this.tn = in.readString();
        this.esrLat = in.readDouble();
        this.esrLng = in.readDouble();
        this.esrCountryCode = in.readString();
        this.esrCountry = in.readString();
        this.esrStateCode = in.readString();
        this.esrState = in.readString();
        this.esrCity = in.readString();
        this.esrTown = in.readString();
        this.esrStreetName = in.readString();
        this.esrStreetNumber = in.readString();
        this.esrCounty = in.readString();
        this.isBlank = in.readByte() != 0;
        this.esrPostalCode = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<PlaceLocation> CREATOR = new Parcelable.Creator<PlaceLocation>() {
        @Override
        public PlaceLocation createFromParcel(Parcel source) {
            return new PlaceLocation(source);
        }

        @Override
        public PlaceLocation[] newArray(int size) {
            return new PlaceLocation[size];
        }
    };
}
