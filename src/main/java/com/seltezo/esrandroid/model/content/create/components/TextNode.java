/*
 * Deprecated plain-text body item tagged "TextNode" that keeps a body, which alone decides
 * validity, plus a label that only setLabel writes.
 */
package com.seltezo.esrandroid.model.content.create.components;

import android.content.Context;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.compose.body.ContentBodyItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class TextNode implements ContentBodyItem {

    @SerializedName("ctype")
    protected String ctype ="TextNode";

    @SerializedName("body")
    protected String body;

    /**
     * Has no SerializedName, so Gson uses the field name; fromJson never copies it.
     */
    private String label;

    public TextNode() { }

    @Override
    public boolean isType(String type) {
        return this.ctype.equals(type);
    }

    @Override
    public String getDisplayName(Context context) {
        // Returns the empty-fields warning string rather than a name for the type.
        return context.getResources().getString(R.string.compose_base_empty_fields_warning);
    }

    @Override
    public String getType() {
        return "TextNode";
    }

    public String getBody() {
        return body;
    }

    public String getLabel() {
        return label;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void fromJson(String json) {

        // Copies only body, leaving ctype and label as they were; an empty JSON string makes Gson
        // return null and this line throw NullPointerException.
        this.body = new Gson().fromJson(json, TextNode.class).body;
    }

    @Override
    public boolean isValid() {
        return this.body != null && !this.body.isEmpty();
    }

}
