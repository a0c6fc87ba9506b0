/*
 * Holds two colour strings, for small and main text, set only through the constructor.
 */
package com.soltetor.makeremoji.emojipro.dialog;

public class ThemeColors {
    private String colorTextSmall;
    private String colorTextMain;


    public ThemeColors(String colorTextSmall, String colorTextMain) {
        this.colorTextSmall = colorTextSmall;
        this.colorTextMain = colorTextMain;
    }
}
