/*
 * Lets a finger draw strokes along which the current text string is drawn. Three lists stay the
 * same length and share indexes: one path, text and paint per stroke. newPath appends to all
 * three, undo removes the last entry from all three, and onDraw reads entry i of each. Text, size,
 * colour and font are captured when a stroke starts, so changing them affects only later strokes.
 * The two offsets are shared and apply to all strokes at draw time.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class TextBrushView extends View {
    private ArrayList<Paint> arrPaint;
    private ArrayList<Path> arrPath;
    private ArrayList<String> arrText;
    private int color;
    private int size;
    /**
     * Vertical offset from the path passed to drawTextOnPath; offsetX is the distance along the
     * path.
     */
    private int offsetY;
    private int offsetX;
    private String textBrush;
    private String typeName;
    private boolean enableBrushText;

    public TextBrushView(Context context) {
        super(context);
        init();
    }

    public TextBrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextBrushView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arrPaint = new ArrayList<>();
        arrPath = new ArrayList<>();
        arrText = new ArrayList<>();
        color = Color.BLACK;
        size = 100;
        offsetY = 10;
        offsetX = 10;
        textBrush = "";
        typeName = "fonts/Roboto-Regular.ttf";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While textBrush is empty nothing is drawn, not even earlier strokes.
        if (arrPath.size() > 0 && !textBrush.isEmpty()) {
            for (int i = 0; i < arrPath.size(); i++) {
                canvas.drawTextOnPath(arrText.get(i), arrPath.get(i), offsetX, offsetY, arrPaint.get(i));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableBrushText) {
            if (!textBrush.isEmpty()) {
                float tx = event.getX();
                float ty = event.getY();
                // ACTION_UP is not handled; the stroke simply stays as drawn.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        newPath();
                        arrPath.get(arrPath.size() - 1).moveTo(tx, ty);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only moves trigger a redraw; a tap alone leaves a path with a start
                        // point and no visible text.
                        arrPath.get(arrPath.size() - 1).lineTo(tx, ty);
                        invalidate();
                        break;
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Toast.makeText(getContext(), "Please enter text", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Returning true while enabled keeps the move events of the gesture coming to this view.
        return enableBrushText;

    }

    // Starts a new stroke that keeps the current text, size, color and font
    private void newPath() {
        arrPath.add(new Path());
        arrText.add(textBrush);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        // typeName must be an asset path such as fonts/Roboto-Regular.ttf; the font is loaded
        // again for each stroke.
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), typeName));
        arrPaint.add(paint);
    }

    public void setEnableBrushText(boolean enableBrushText) {
        this.enableBrushText = enableBrushText;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDh(int dh) {
        // No redraw here; the new offset shows on the next invalidate, for all strokes.
        offsetX = dh;
    }

    public void setDv(int dv) {
        offsetY = dv;
    }

    public void setTextBrush(String textBrush) {
        this.textBrush = textBrush;
        // Redraws because going between empty and non-empty text hides or shows all strokes.
        invalidate();
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void undo() {
        int s = arrPath.size();
        if (s > 0) {
            // Removes the same index from all three lists so they stay aligned.
            arrPath.remove(s - 1);
            arrText.remove(s - 1);
            arrPaint.remove(s - 1);
            invalidate();
        }
    }
}
