/*
 * Sizes the SurfaceView to a fixed 3:4 proportion within the space its parent offers, flipping the
 * proportion with screen orientation. onMeasure reads only the size part of each spec, so EXACTLY
 * and AT_MOST give the same result. It keeps whichever side already fits, derives the other from
 * the ratio and rounds to the nearest pixel.
 */
package com.soltetor.makeremoji.emojipro.text;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AspectRatioSurfaceView extends SurfaceView {
    private static final double ASPECT_RATIO = 3.0 / 4.0;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);

        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Portrait example: a 1080×1920 offer fails 1080 > 1920×0.75 = 1440, so the width stays
        // 1080 and the height becomes 1080/0.75 = 1440.
        if (isPortrait) {
            if (originalWidth > originalHeight * ASPECT_RATIO) {
                height = originalHeight;
                width = (int) ((height * ASPECT_RATIO) + 0.5);
            } else {
                width = originalWidth;
                height = (int) ((width / ASPECT_RATIO) + 0.5);
            }
        } else {
            // Landscape example: a 1920×1080 offer fails 1080 > 1920×0.75 = 1440, so the height
            // stays 1080 and the width becomes 1080/0.75 = 1440.
            if (originalHeight > originalWidth * ASPECT_RATIO) {
                width = originalWidth;
                height = (int) ((width * ASPECT_RATIO) + 0.5);
            } else {
                height = originalHeight;
                width = (int) ((height / ASPECT_RATIO) + 0.5);
            }
        }

        setMeasuredDimension(width, height);
    }
}
