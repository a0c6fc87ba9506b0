package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows, while the size bar is dragged, what the brush will draw at that size: the brush image
 * as a 2*size square in image mode, or a sample text of that size and colour in text mode.
 */
public class BrushPreviewView extends View {
    private Bitmap bitmap;
    private boolean isImage;
    private int sizeBrush = 50;
    private Paint paint;
    private Rect rect = new Rect();

    public BrushPreviewView(Context context) {
        super(context);
        init();
    }

    public BrushPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        if (isImage) {
            if (bitmap != null) {
                rect.set(cx - sizeBrush, cy - sizeBrush, cx + sizeBrush, cy + sizeBrush);
                canvas.drawBitmap(bitmap, null, rect, null);
            }
        } else {
            paint.setTextSize(sizeBrush);
            canvas.drawText("Abc", cx, cy + sizeBrush / 3f, paint);
        }
    }

    public void setSizeBrush(int sizeBrush) {
        this.sizeBrush = sizeBrush;
        invalidate();
    }

    /**
     * true previews the image brush, false the text brush.
     */
    public void setImage(boolean isImage) {
        this.isImage = isImage;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
