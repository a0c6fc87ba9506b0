package com.soltetor.makeremoji.emojipro.dialog;

/**
 * A keyboard colour on the theme screen: its colour resource id and a name.
 */
public class ColorTheme {
    private int idTheme;
    private String name;

    public ColorTheme(int idTheme, String name) {
        this.idTheme = idTheme;
        this.name = name;
    }

    public int getIdTheme() {
        return idTheme;
    }
}
