package com.soltetor.makeremoji.emojipro.ui;

/**
 * Camera screen state that a capture needs: whether the screen is portrait, the preview's display
 * orientation and the screen rotation in degrees.
 */
public class CameraConfig {
    public boolean mIsPortrait;
    public int mDisplayOrientation;
    public int mLayoutOrientation;

    /**
     * A copy for one capture, so later changes to this config don't reach a photo in progress.
     */
    public CameraConfig createCopy() {
        CameraConfig copy = new CameraConfig();
        copy.mIsPortrait = mIsPortrait;
        copy.mDisplayOrientation = mDisplayOrientation;
        copy.mLayoutOrientation = mLayoutOrientation;
        return copy;
    }
}
