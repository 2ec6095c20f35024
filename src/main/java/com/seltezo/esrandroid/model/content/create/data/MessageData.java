/*
 * Recipient list for a message, serialized under recipients, which formatRecipients renders as a
 * quoted, comma-separated string.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageData implements DataInterface {

        @SerializedName("recipients")
    private ArrayList<String> recipients = new ArrayList<>();


    /**
     * Copies the elements into this object's own list, so later changes to the caller's list do
     * not reach it.
     */
    public MessageData(ArrayList<String> recipients) {
        this.recipients.addAll(recipients);
    }

    public MessageData() { }


    /**
     * Returns the live list, so changes made by callers alter this object.
     */
    public ArrayList<String> getRecipients() {
        return recipients;
    }

    /**
     * For recipients a and b the loop builds "a", "b", with a trailing space, trim drops the space
     * and substring drops the last comma, giving "a", "b".
     */
    public String formatRecipients() {
        String str = "";

        for (Object obj : this.recipients) {
            str += "\"" + obj + "\", ";
        }

        str = str.trim();

        // nothing to strip when there are no recipients
        if (str.isEmpty()) {
            return str;
        }

        str = str.substring(0, str.length()-1);

        return str;
    }

    public void fromJson(String json){
        MessageData deserialized = new Gson().fromJson(json, MessageData.class);
        this.recipients = deserialized.getRecipients();
    }

    public String toJson(){
        return new Gson().toJson(this, MessageData.class);
    }

    public MessageData(String json){

        this.recipients = new ArrayList<>();
        this.fromJson(json);
    }
}
