/*
 * Story post model with no payload beyond the shared content fields; createContent maps the Story
 * type to this class.
 */
package com.seltezo.esrandroid.model.content.create;

import com.google.gson.Gson;

public class BlogPostContent extends Content {
    public BlogPostContent() {
        contentType = "BlogPost";
    }

    @Override
    public String getContentType() {
        return "BlogPost";
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, BlogPostContent.class);
    }

    public BlogPostContent(String jsonAsString) {
        BlogPostContent content =
                createGson().fromJson(jsonAsString, BlogPostContent.class);
        // Only the common fields are taken over; ctype becomes BlogPost through the override.
        copyFrom(content);
    }
}
