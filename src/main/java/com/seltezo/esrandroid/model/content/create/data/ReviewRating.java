package com.seltezo.esrandroid.model.content.create.data;

/**
 * Category and rating pair. overall is 0 when the JSON omits it.
 */
public class ReviewRating {

    @A4.c_2("category")
    private String category;

    @A4.c_2("overall")
    private int overall;

}
