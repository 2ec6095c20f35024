/*
 * Text content component tagged TextNode in JSON, holding a body string and a local note; isValid
 * requires a non-empty body.
 */
package com.seltezo.esrandroid.model.content.create.components;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.seltezo.esrandroid.R;
import com.google.gson.Gson;

import component.ContentComponent;

@Deprecated
public class TextComponent implements ContentComponent {

    public TextComponent() {
        ctype = typeName();
    }

    @SerializedName("ctype")
    protected String ctype;

    @SerializedName("body")
    protected String body;

    private String note;

    @Override
    public boolean matchesCtype(String s) {
        return this.ctype.equals(s);
    }

    @Override
    public String typeName() {
        return "TextNode";
    }

    @Override
    public String label(Context context) {
        return context.getResources().getString(R.string.compose_base_empty_fields_warning);
    }

    public String getBody() {
        return this.body;
    }

    public String getNote() {
        return this.note;
    }

    public void setBody(String aString) {
        this.body = aString;
    }

    public void setNote(String aString) {
        this.note = aString;
    }

    /**
     * Parse json data in string form.
     *
     * @param data A JSON formatted string.
     */
    public void populateFromJson(String data) {

        // Only body is taken from the parsed copy; ctype keeps the value the constructor set.
        TextComponent component = new Gson().fromJson(data, TextComponent.class);

        this.body = component.body;
    }

    @Override
    public boolean isValid() {
        // An empty string fails just as null does.
        return this.body != null && !this.body.isEmpty();
    }
}
