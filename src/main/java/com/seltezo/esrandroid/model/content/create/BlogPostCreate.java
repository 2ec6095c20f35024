/*
 * Blog post draft with only the shared fields. getCtype reports BlogPost, and the JSON constructor
 * restores a saved draft through createGson and copyFrom.
 */
package com.seltezo.esrandroid.model.content.create;

import com.google.gson.Gson;

public class BlogPostCreate extends CreateContent {
    public BlogPostCreate() {
        super();
        this.ctype = "BlogPost";
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, BlogPostCreate.class);
    }

    @Override
    public String getCtype() {
        return "BlogPost";
    }

    public BlogPostCreate(String json) {
        BlogPostCreate temp = createGson().fromJson(json, BlogPostCreate.class);
        copyFrom(temp);
    }
}
