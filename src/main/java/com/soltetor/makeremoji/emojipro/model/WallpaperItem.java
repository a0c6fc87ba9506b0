/*
 * Holds an image link and a chosen flag, plus an optional second image link and a list of brush
 * strings.
 */
package com.soltetor.makeremoji.emojipro.model;

import java.util.ArrayList;

public class WallpaperItem {
    private String link, linkImage;
    private ArrayList<String> arrBrush;
    private boolean isChoose;

    public WallpaperItem(String link, boolean isChoose) {
        this.link = link;
        this.isChoose = isChoose;
        arrBrush = new ArrayList<>();
    }

    public String getLink() {
        return link;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public ArrayList<String> getArrBrush() {
        // Returns the live list, so changes made by callers change this item.
        return arrBrush;
    }

    public void setArrBrush(ArrayList<String> arrBrush) {
        // Appends to the existing list instead of replacing it, so passing the same list twice
        // stores every entry twice.
        this.arrBrush.addAll(arrBrush);
    }
}
