/*
 * Gson wrapper for a single category string, readable from and writable to JSON under the key
 * category.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class Category {

    @SerializedName("category")
    String category;

    public Category() {}

    public Category(String data) {
        populateFromJson(data);
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String aString) {
        this.category = aString;
    }

    public void populateFromJson(String data) {

        Category p = new Gson().fromJson(data, Category.class);
        // A document without a category key sets this field to null rather than keeping the old
        // value.
        this.category = p.getCategory();
    }

    public String toJson() {
        return new Gson().toJson(this, Category.class);
    }
}
