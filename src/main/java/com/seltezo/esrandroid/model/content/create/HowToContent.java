/*
 * How-to post model with no payload; only the shared content fields and its ctype of HowTo are
 * serialized.
 */
package com.seltezo.esrandroid.model.content.create;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class HowToContent extends Content {
    /**
     * Static, so Gson ignores it and the annotation has no effect on output; contentType carries
     * the value.
     */
    @SerializedName("CTYPE")
    public final static transient String ctype = "HowTo";

    public HowToContent() {
        super();
        contentType = ctype;
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, HowToContent.class);
    }

    public HowToContent(String jsonAsString) {
        super();
        HowToContent content =
                createGson().fromJson(jsonAsString, HowToContent.class);
        copyFrom(content);
    }
}
