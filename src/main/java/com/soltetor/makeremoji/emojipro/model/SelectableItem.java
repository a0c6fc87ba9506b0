/*
 * Holds an image link with a selection flag; after construction only the flag can change.
 */
package com.soltetor.makeremoji.emojipro.model;

public class SelectableItem {
    /**
     * Set only in the constructor, since there is no setter.
     */
    private String link;
    private boolean choose;

    public SelectableItem(String link, boolean choose) {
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
