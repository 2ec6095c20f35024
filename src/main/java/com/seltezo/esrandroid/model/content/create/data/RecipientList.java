/*
 * Gson wrapper for a list of recipient strings, with a helper that renders them as a
 * comma-separated list of quoted names.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

import java.util.ArrayList;

public class RecipientList {

    @SerializedName("recipients")
    private ArrayList<String> recipients;

    public RecipientList() { recipients = new ArrayList<>(); }

    public RecipientList(String data) {
        recipients = new ArrayList<>();
        populateFromJson(data);
    }

    public RecipientList(ArrayList<String> recipients) {
        this.recipients = new ArrayList<>();
        // Copies the elements into a fresh list, so later changes to the caller's list do not show
        // here.
        this.recipients.addAll(recipients);
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    /**
     * Each item is wrapped in quotes and followed by a comma and a space; trimming drops the
     * trailing space and substring drops the last comma, e.g. [a, b] gives "a", "b" and an empty
     * list gives an empty string.
     */
    public String formatRecipients() {
        String result = "";
        for (String item : recipients) {
            result += "\"" + item + "\", ";
        }
        result = result.trim();
        if (result.isEmpty()) {
            return result;
        }
        result = result.substring(0, result.length() - 1);
        return result;
    }

    public void populateFromJson(String data) {
        recipients = new Gson().fromJson(data, RecipientList.class).getRecipients();
    }

    public String toJson() {
        return new Gson().toJson(this, RecipientList.class);
    }
}
