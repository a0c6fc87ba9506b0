/*
 * Custom view that draws a photo with a square mask over it. The user drags the square to move it,
 * or drags the icon in its bottom-right corner to resize it. onLayout centres the square once;
 * onTouchEvent updates x, y and size; onDraw renders the photo, the mask and the handle.
 * getBitmapCrop then maps the square onto the full-size photo and cuts it out through the mask.
 * setBmMask must be called before getBitmapCrop, and layout must happen before the first draw,
 * because the rects are created in onLayout.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltetor.makeremoji.emojipro.R;

public class MaskImageView extends View {
    private static final double ASPECT_RATIO = 0.75;
    private Bitmap bmImage;
    private Rect rectImage;
    /**
     * Top-left corner of the mask square, in view pixels.
     */
    private int x, y;
    /**
     * Touch point of the previous event; move deltas are measured from it.
     */
    private int xDown, yDown;
    private Bitmap bmMask;
    private Rect rectMask;
    private Bitmap bmMaskDraw;
    private Bitmap bmResize;
    private Rect rectResize;
    private BitmapCallBack bitmapCallBack;
    /**
     * Side of the mask square, in view pixels; it starts at 600.
     */
    private int size;
    /**
     * True while the current gesture began on the resize handle.
     */
    private boolean flagScale;

    public void setBitmapCallBack(BitmapCallBack bitmapCallBack) {
        this.bitmapCallBack = bitmapCallBack;
    }

    public void setBmImage(Bitmap bmImage) {
        this.bmImage = bmImage;
    }

    public void setBmMask(Bitmap bmMask) {
        this.bmMask = bmMask;
        // The on-screen copy makes exactly opaque black pixels transparent, so the photo shows
        // through there. getBitmapCrop uses the untouched bmMask.
        this.bmMaskDraw = replaceColor(bmMask, Color.BLACK, Color.TRANSPARENT);
        invalidate();
    }

    public MaskImageView(Context context) {
        super(context);
        init();
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout. Example: a 1080x1920 view with size 600 gives x = 240 and
        // y = 660.
        if (rectImage == null) {
            rectImage = new Rect(0, 0, getWidth(), getHeight());
            x = (getWidth() - size) / 2;
            y = (getHeight() - size) / 2;
            rectMask = new Rect(x, y, x + size, y + size);
            rectResize = new Rect();
        }
    }

    private void init() {
        size = 600;
        // The launcher icon serves as the resize handle. Its pixel size fixes the hit area used in
        // onTouchEvent.
        bmResize = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmImage != null) {
            // The photo keeps its proportions at the view's width, the scale getBitmapCrop uses.
            rectImage.set(0, 0, getWidth(), getWidth() * bmImage.getHeight() / bmImage.getWidth());
            canvas.drawBitmap(bmImage, null, rectImage, null);
        }
        if (bmMask != null) {
            rectMask.set(x, y, x + size, y + size);
            canvas.drawBitmap(bmMaskDraw, null, rectMask, null);
        }
        // The handle is drawn inside the square's bottom-right corner, at its native size.
        rectResize.set(x + size - bmResize.getWidth(), y + size - bmResize.getHeight(), x + size, y + size);
        canvas.drawBitmap(bmResize, null, rectResize, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press inside the handle's bounds makes the whole gesture a resize; any other
                // press makes it a move.
                flagScale = (x >= this.x + size - bmResize.getWidth() && x <= this.x + size && y >= this.y + size - bmResize.getHeight() && y <= this.y + size);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!flagScale) {
                    this.x += x - xDown;
                    this.y += y - yDown;
                } else {
                    // Both axes add to the size. For example, dragging 30 right and 20 down grows
                    // it by 50. The size can drop to zero or below, and getBitmapCrop then returns
                    // null.
                    size += (x - xDown) + (y - yDown);
                }
                invalidate();
                break;
        }
        // Updated on every event, so each MOVE delta counts only from the previous event, not from
        // the first press.
        xDown = x;
        yDown = y;
        // Returning true claims the gesture, so the later MOVE events reach this view.
        return true;
    }

    /**
     * Maps view coordinates to the bitmap using the width ratio. Example: bitmap 2160 wide in a
     * 1080-wide view gives scale 2, so size 600 becomes s = 1200. Returns null if the top-left
     * corner is not strictly inside the view, the square has been shrunk to nothing or would extend
     * past the bitmap; a cut is also handed to the BitmapCallBack. Requires bmMask to be set.
     */
    public Bitmap getBitmapCrop(Bitmap bmImage) {
        if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
            float scale = (float) bmImage.getWidth() / getWidth();
            int s = (int) (size * scale);
            if (s <= 0 || ((int) (x * scale)) + s > bmImage.getWidth() || ((int) (y * scale)) + s > bmImage.getHeight()) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(bmImage, (int) (x * scale), (int) (y * scale), s, s);
            Bitmap bitmapMask = Bitmap.createScaledBitmap(bmMask, s, s, false);

            Bitmap tempBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // With DST_IN the result keeps the photo's pixels only where the mask is opaque;
            // transparent mask pixels become transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            tempCanvas.drawBitmap(bitmap, 0f, 0f, null);
            tempCanvas.drawBitmap(bitmapMask, 0f, 0f, paint);
            paint.setXfermode(null);
            tempCanvas.drawBitmap(tempBitmap, 0f, 0f, new Paint());
            if (bitmapCallBack != null) {
                bitmapCallBack.resultBitmap(tempBitmap);
            }
            return tempBitmap;
        }
        return null;
    }

    /**
     * Only exact ARGB matches are replaced; near-black pixels with other values stay as they are.
     * The result is a new bitmap in the source's config.
     */
    public Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = (pixels[x] == fromColor) ? targetColor : pixels[x];
        }
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }


    public interface BitmapCallBack {
        void resultBitmap(Bitmap bmResult);
    }

}
