/* Stand-in for the discrete-seekbar library (org.adw.library.widgets.discreteseekbar): a small working replacement written for this project (the library is not served by any registry). Only the members the app calls. */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar with integer steps, built on the platform {@link SeekBar}.
 * Progress changes, whether from the user or from {@link #setProgress(int)},
 * are reported to an {@link OnProgressChangeListener}.
 */
public class DiscreteSeekBar extends SeekBar {

    /**
     * Receives progress and touch-tracking notifications of a DiscreteSeekBar.
     */
    public interface OnProgressChangeListener {
        /** Called when the value changed; fromUser tells whether the user moved the thumb. */
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        /** Called when the user starts dragging the thumb. */
        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        /** Called when the user stops dragging the thumb. */
        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener told about value changes and touch tracking (null to clear it). */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        final OnProgressChangeListener target = listener;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                target.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                target.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                target.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
