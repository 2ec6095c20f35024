/*
 * Review draft that adds an itemFeatured string and a ReviewData block under data. The no-arg
 * constructor leaves reviewData null, so on a new draft getReviewDetail returns null.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.ReviewData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReviewCreate extends CreateContent {
    @SerializedName("CTYPE")
    public transient static final String reviewCtype = "Review";
    @SerializedName("itemFeatured")
    private String itemFeatured;
    @SerializedName("data")
    protected ReviewData reviewData;

    public ReviewCreate() {
        super();
        this.ctype = "Review";
    }

    public String getItemFeatured() {
        return itemFeatured;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, ReviewCreate.class);
    }

    @Override
    public String getCtype() {
        return "Review";
    }

    public String getReviewDetail() {
        return reviewData == null? null : reviewData.toJson();
    }

    /**
     * itemFeatured is copied separately because copyFrom handles only the shared fields. The
     * review block is then rebuilt from its JSON, which may be null when the saved draft had no
     * data block.
     */
    public ReviewCreate(String json) {
        ReviewCreate temp = createGson().fromJson(json, ReviewCreate.class);
        copyFrom(temp);
        itemFeatured = temp.getItemFeatured();
        reviewData = new ReviewData(temp.getReviewDetail());
    }
}
