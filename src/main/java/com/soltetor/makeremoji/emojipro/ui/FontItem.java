/*
 * Holds one font's asset path and whether it is the selected entry in the font picker;
 * Serializable, so it can travel in a Bundle or Intent.
 */
package com.soltetor.makeremoji.emojipro.ui;

import java.io.Serializable;

public class FontItem implements Serializable {
    private boolean choose;
    private String link;

    public FontItem(String link, boolean choose) {
        this.link = link;
        this.choose = choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getLink() {
        return link;
    }

    public boolean isChoose() {
        return choose;
    }
}
