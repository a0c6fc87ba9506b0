package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The editor's brush and text size bar: progress 0..100, which the editor maps onto the size.
 */
public class BrushSizeSeekBar extends SeekBar {

    public BrushSizeSeekBar(Context context) {
        super(context);
        setMax(100);
    }

    public BrushSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public BrushSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }
}
