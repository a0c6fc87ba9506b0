package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of the theme screen; the screen colours the active one.
 */
public class TabTextView extends TextView {

    public TabTextView(Context context) {
        super(context);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
