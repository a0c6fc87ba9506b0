package com.soltetor.makeremoji.emojipro.dialog;

/**
 * What the keyboard draws behind its keys, in this order: the image file mPath_bg when background
 * is set, the asset image mPath_bg when isAssets, the style drawable mStyleKeyboard ("theme_N")
 * when isDrawable, else the colour mColor_bg ("#aarrggbb", null for the default). isSetFont tells
 * that a font was chosen for the key labels.
 */
public class BackgroundKeyboard {
    private boolean background;
    private boolean isAssets;
    private boolean isDrawable;
    private boolean isSetFont;
    private String mColor_bg;
    private String mPath_bg;
    private String mStyleKeyboard;

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public void setIsAssets(boolean isAssets) {
        this.isAssets = isAssets;
    }

    public boolean isDrawable() {
        return isDrawable;
    }

    public void setIsDrawable(boolean isDrawable) {
        this.isDrawable = isDrawable;
    }

    public boolean isSetFont() {
        return isSetFont;
    }

    public void setIsSetFont(boolean isSetFont) {
        this.isSetFont = isSetFont;
    }

    public String getmColor_bg() {
        return mColor_bg;
    }

    public void setmColor_bg(String mColor_bg) {
        this.mColor_bg = mColor_bg;
    }

    public String getmPath_bg() {
        return mPath_bg;
    }

    public void setmPath_bg(String mPath_bg) {
        this.mPath_bg = mPath_bg;
    }

    public String getmStyleKeyboard() {
        return mStyleKeyboard;
    }

    public void setmStyleKeyboard(String mStyleKeyboard) {
        this.mStyleKeyboard = mStyleKeyboard;
    }
}
