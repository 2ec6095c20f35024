/*
 * Content component for an image, tagged QuickImage in JSON. It is either built from a local File,
 * which fills the path and S3 URL, or built empty and filled by populateFromJson, which parses a
 * second instance with Gson and copies its fields across. Only the string and object fields travel
 * through JSON; the File references stay local.
 */
package com.seltezo.esrandroid.model.content.create.components;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.seltezo.esrandroid.R;
import com.google.gson.Gson;

import component.ContentComponent;

import java.io.File;

import util.S3Urls;

public class QuickImageComponent implements ContentComponent {

    @SerializedName("ctype")
    private String ctype = typeName();

    @SerializedName("inkImage")
    private InkImage inkImage;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("filePath")
    private String filePath;

    /**
     * Transient, so Gson neither writes nor reads it; after populateFromJson it stays null while
     * filePath keeps the path.
     */
    @SerializedName("file")
    private transient File file;

    @SerializedName("s3Url")
    private String s3Url;

    @SerializedName("thumbnail")
    private transient File thumbnail;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    public QuickImageComponent() {
        ctype = typeName();
    }

    /**
     * imageFile must be non-null, since getPath is called on it right away.
     */
    public QuickImageComponent(File imageFile) {
        file = imageFile;

        filePath = file.getPath();
        s3Url = S3Urls.fromFile(file);
        ctype = typeName();
    }

    public String getBody() {
        return body;
    }

    @Override
    public boolean matchesCtype(String s) {
        // Exact, case-sensitive match, e.g. quickimage does not match QuickImage.
        return this.ctype.equals(s);
    }

    @Override
    public String typeName() {
        return "QuickImage";
    }

    @Override
    public String label(Context context) {
        return context.getResources().getString(R.string.toast_title_all_images);
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        return file;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public InkImage getInkImage() {
        return inkImage;
    }

    public String getS3Url() {
        return s3Url;
    }

    @Override
    public boolean isValid() {
        return getTitle() != null && !getTitle().isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        this.title = aTitle;
    }

    /**
     * Parse json data in string form.
     *
     * @param data A JSON formatted string.
     */
    public void populateFromJson(String data) {

        QuickImageComponent component = new Gson().fromJson(data, QuickImageComponent.class);

        // ctype comes from typeName, not the parsed JSON, so it ends up QuickImage whatever tag
        // the data carried.
        this.ctype = component.typeName();
        this.inkImage = component.getInkImage();
        this.imageUrl = component.getImageUrl();
        this.filePath = component.getFilePath();
        this.s3Url = component.getS3Url();
        this.title = component.getTitle();
        this.body = component.getBody();
    }
}
