package com.seltezo.esrandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON reply from a phone lookup. code and status stay 0, and callerName stays null, when the
 * reply omits them. Here status is an int, unlike BaseResponse's string.
 */
public class PhoneNumberValidation {
    @SerializedName("code")
    protected int code =	0; //	API status code
    @SerializedName("status")
    protected int status =	0;	//	API status
    @SerializedName("phone_number")
    protected String phoneNumber; //	(string)	phone number
    @SerializedName("country_code")
    protected String countryCode; //	(string)	phone number's country code
    @SerializedName("carrier")
    protected String carrier; //	(string)	phone carrier
    @SerializedName("caller_name")
    protected String callerName = null; //	(string)	caller name
    @SerializedName("message")
    protected String message; // (string)  Any validation error or other error's message
    @SerializedName("url")
    protected String url;
    @SerializedName("more_info")
    protected String moreInfo; // (string)  Error message more info
    @SerializedName("national_format")
    protected String nationalFormat; // (string)  phone number in national format

}
