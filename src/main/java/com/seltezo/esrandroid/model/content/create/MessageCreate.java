/*
 * Message draft that adds a MessageData block under the JSON key data. setMessageData replaces
 * that whole block, and the JSON constructor rebuilds it.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.MessageData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MessageCreate extends CreateContent {
    @SerializedName("CTYPE")
    public static final transient String messageCtype = "Message";
    @SerializedName("data")
    private MessageData messageData;

    public MessageCreate() {
        super();
        this.ctype = "Message";
        messageData = new MessageData();
    }

    /**
     * Returns the whole data block as JSON, not just a text field, or null when the block is null.
     * The JSON constructor passes this to the MessageData constructor.
     */
    public String getMessageText() {
        return messageData == null ? null : messageData.toJson();
    }

    public void setMessageData(MessageData body) {
        messageData = body;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, MessageCreate.class);
    }

    @Override
    public String getCtype() {
        return "Message";
    }

    public MessageData getMessageData() {
        return messageData;
    }

    /**
     * copyFrom fills the shared fields first, then the data block is rebuilt from the JSON that
     * getMessageText produces on the parsed copy.
     */
    public MessageCreate(String json) {
        MessageCreate temp = createGson().fromJson(json, MessageCreate.class);
        copyFrom(temp);
        this.messageData = new MessageData(temp.getMessageText());
    }
}
