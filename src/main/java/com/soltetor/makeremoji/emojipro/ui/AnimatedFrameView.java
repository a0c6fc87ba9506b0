/*
 * Plays a short animation of ten drawables centred at a point, each time keyDown is called.
 * keyDown places a square rect, resets count to -1 and posts the runnable. The runnable moves
 * count every 20 ms and calls invalidate, and onDraw paints the frame at count when it is in
 * range.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soltetor.makeremoji.emojipro.R;

public class AnimatedFrameView extends View {
    private int[] idImage = new int[]{
            R.drawable.im1,
            R.drawable.im2,
            R.drawable.im3,
            R.drawable.im4,
            R.drawable.im5,
            R.drawable.im6,
            R.drawable.im7,
            R.drawable.im8,
            R.drawable.im9,
            R.drawable.im10
    };

    /**
     * count is the frame index, where -1 means no frame. size is half the side of the square drawn
     * around the press point.
     */
    private int x, y, size, count;
    private boolean flagUp;
    private Rect rect;
    private Handler handler;
    // Steps through the frames up to the last one and back down to -1, then stops
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (flagUp)
                count++;
            else
                count--;

            // Traced: count runs 0 to 9, the flag turns down at 9, then 8 back to -1, which is 20
            // runs about 380 ms apart from first to last.
            if(count >= idImage.length - 1)
                flagUp = false;

            invalidate();
            // invalidate has already run at -1, so the last frame is cleared before the loop
            // stops.
            if(count != -1)
                handler.postDelayed(this, 20);
        }
    };

    public AnimatedFrameView(Context context) {
        super(context);
        init();
    }

    public AnimatedFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        handler = new Handler();
        count = -1;
        rect = new Rect();

        // Halved because the rect extends size on each side of the point, so a 100 px dimension
        // gives size 50 and a 100 px square.
        size = (int)getResources().getDimension(R.dimen.size_press) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count < idImage.length && count >= 0)
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), idImage[count]),
                null, rect, null);
    }

    public void keyDown(int x, int y){
        this.x = x;
        this.y = y;
        count = -1;
        flagUp = true;
        rect.set(x - size, y - size, size + x , size + y);
        // Without this, a press during a running animation would leave two runnables stepping
        // count, twice as fast.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }
}
