package com.soltetor.makeremoji.emojipro.dialog;

/**
 * One emoji of a sticker or filter grid. The link is what Glide loads and what a tap hands on:
 * a file path for a saved emoji, or "file:///android_asset/" plus the asset path. type tells
 * where it came from (1 saved file, 2 emoticons, 3 pack, 6 filter thumbnail).
 */
public class EmojiItem {
    private String linkEmojiNomal;
    private String linkEmojiClicked;
    private int type;

    /**
     * The normal and the clicked image are the same file.
     */
    public EmojiItem(String link, int type) {
        this.linkEmojiNomal = link;
        this.linkEmojiClicked = link;
        this.type = type;
    }

    public String getLinkEmojiNomal() {
        return linkEmojiNomal;
    }

    public String getLinkEmojiClicked() {
        return linkEmojiClicked;
    }

    public int getType() {
        return type;
    }
}
