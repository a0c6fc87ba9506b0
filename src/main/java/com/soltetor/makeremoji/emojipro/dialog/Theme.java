package com.soltetor.makeremoji.emojipro.dialog;

/**
 * The keyboard's theme, stored as JSON by ThemeManager. A new Theme has default background
 * settings: the default colour, no image, asset, style or font.
 */
public class Theme {
    private BackgroundKeyboard backgroundKeyboard = new BackgroundKeyboard();

    public BackgroundKeyboard getBackgroundKeyboard() {
        return backgroundKeyboard;
    }
}
