/*
 * Gson holder for a review category and an integer overall score, which defaults to 0.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

public class ReviewRating {

    @SerializedName("category")
    private String category;

    @SerializedName("overall")
    private int overall;

}
