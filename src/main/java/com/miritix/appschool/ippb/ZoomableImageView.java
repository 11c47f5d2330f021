package com.miritix.appschool.ippb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through its image matrix, so that the scale set by AfficheImage shows.
 */
public class ZoomableImageView extends ImageView {

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the layout attributes, so it overrides any scaleType given
        // there.
        setScaleType(ScaleType.MATRIX);
    }
}
