/*
 * Callback interface that reports a position together with a path string.
 */
package com.soltetor.makeremoji.emojipro.ui;

public interface EmojiClickListener {
    void makeemoji_clickListenner(int pos, String path);
}
