/*
 * Review score with a category string and an integer overall, which defaults to 0.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

public class ReviewScoreObject {

        @SerializedName("category")
    private String category;
        @SerializedName("overall")
    private int overall;
}
