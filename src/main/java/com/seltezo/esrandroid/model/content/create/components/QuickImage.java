/*
 * Image item of a composed content body, exchanged as JSON through Gson. The File constructors set
 * the local file, filePath and an S3 URL from ImageUtils, and fromJson copies the serialized
 * fields from a JSON string. The transient file and thumbnail never take part in JSON, so a
 * thumbnail can only be built on an instance made from a File. Validity depends only on a
 * non-empty title.
 */
package com.seltezo.esrandroid.model.content.create.components;

import android.content.Context;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.compose.body.ContentBodyItem;
import com.seltezo.esrandroid.utility.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class QuickImage implements ContentBodyItem {

    @SerializedName("ctype")
    private String ctype;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("inkImage")
    private InkImage inkImage;

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("s3Url")
    private String s3Url;

    @SerializedName("imageUrl")
    private String imageUrl;

    // Not Serialized
    @SerializedName("file")
    private transient File file;

    /**
     * Cached result of getThumbnail; transient like file, so it starts null after deserialization.
     */
    @SerializedName("thumbnail")
    private transient File thumbnail;


    /**
     * Stores url as filePath instead of the file's own path, while the S3 URL is still derived
     * from file.
     */
    public QuickImage(File file, String url) {

        this.file = file;
        this.filePath = url;
        this.s3Url= ImageUtils.getS3Url(file);

        ctype = "QuickImage";
    }

    public QuickImage(File file) {

        this.file = file;
        this.filePath = file.getPath();
        this.s3Url = ImageUtils.getS3Url(file);

        ctype = "QuickImage";
    }

    public QuickImage() {
        ctype = "QuickImage";
    }

    @Override
    public boolean isType(String type) {
        return this.ctype.equals(type);
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getResources().getString(R.string.toast_title_all_images);
    }

    @Override
    public String getType() {
        return "QuickImage";
    }

    public String getBody() {
        return body;
    }

    public String getFilePath() {
        return filePath;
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

    /**
     * Builds the thumbnail once from file's path, sized by the profile avatar dimensions, and
     * returns the cached File on later calls; file must come from a File constructor, otherwise
     * file.getPath() throws NullPointerException.
     */
    public File getThumbnail(Context context) {
        if (thumbnail == null) {
            thumbnail =  new File(ImageUtils.createThumbnail(
                    file.getPath(),
                    (int)context.getResources().getDimension(R.dimen.profile_avatar_width),
                    (int)context.getResources().getDimension(R.dimen.profile_avatar_height),
                    70
            ));
        }

        return thumbnail;
    }

    @Override
    public boolean isValid() {
        return this.title != null && !this.title.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void fromJson(String json) {

        // Gson returns null for an empty JSON string, which makes the copies below throw
        // NullPointerException.
        QuickImage deserializedFeed = new Gson().fromJson(json, QuickImage.class);
        // getType returns a constant, so ctype becomes "QuickImage" whatever the JSON's ctype
        // holds; file and thumbnail are left unchanged.
        this.ctype = deserializedFeed.getType();
        this.inkImage = deserializedFeed.getInkImage();
        this.imageUrl = deserializedFeed.getImageUrl();
        this.filePath = deserializedFeed.getFilePath();
        this.s3Url = deserializedFeed.getS3Url();
        this.title = deserializedFeed.getTitle();
        this.body = deserializedFeed.getBody();
    }

}
