// Stand-in for BlurImageView (com.jgabrielfreitas.core), which is not served here: only the members
// this project calls, written from its callers. The image is shown as set; the blur radius is kept
// but not drawn.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurImageView extends AppCompatImageView {

    private int blurRadius;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlur(int radius) {
        this.blurRadius = radius;
    }
}
