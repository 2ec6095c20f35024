/*
 * Message post model: it holds the shared content fields plus a RecipientList payload under data.
 * It starts with an empty list or is rebuilt from JSON text, and setData can replace the list.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.RecipientList;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MessageContent extends Content {
    @SerializedName("CTYPE")
    public final static transient String ctype = "Message";

    @SerializedName("data")
    private RecipientList data;

    public MessageContent() {
        super();
        contentType = ctype;
        data = new RecipientList();
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    public void setData(RecipientList data) {
        this.data = data;
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, MessageContent.class);
    }

    public RecipientList getData() {
        return data;
    }

    public MessageContent(String jsonAsString) {
        super();
        MessageContent content =
                createGson().fromJson(jsonAsString, MessageContent.class);
        copyFrom(content);
        // The recipient list is rebuilt from the parsed payload's JSON text, or from null if data
        // was absent.
        data = new RecipientList(content.getDataName());
    }

}
