package com.seltezo.esrandroid.model;

import json.SerializedName;

public class StatusModel {
    /**
     * Filled from the JSON key "status".
     */
    @SerializedName("status")
    protected String status;
}
