/*
 * Draws a blue ring where a touch was reported, and nothing otherwise. Callers pass the flag and
 * the area through setHaveTouch, and the view shows the change on its next draw.
 */
package com.soltetor.makeremoji.emojipro.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TouchHighlightView extends View {

    private boolean haveTouch = false;
    private Paint paint = new Paint();
    private Rect touchArea;

    public TouchHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This grey is replaced by the blue set in onDraw before any circle is drawn.
        paint.setColor(0xEED7D7D7);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        haveTouch = false;
    }

    public void setHaveTouch(boolean val, Rect rect) {
        haveTouch = val;
        // When val is true the rect must not be null, because onDraw reads its centre.
        touchArea = rect;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (haveTouch) {
            paint.setColor(Color.parseColor("#29B6F6"));
            // A 30 px stroked ring, 3 px wide, centred on the rect, which is centred on the touch.
            canvas.drawCircle(touchArea.centerX(), touchArea.centerY(), 30, paint);
        }
    }
}
