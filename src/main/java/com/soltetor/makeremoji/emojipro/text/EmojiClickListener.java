/*
 * Declares one callback that passes an emoji string together with a path string to its
 * implementer.
 */
package com.soltetor.makeremoji.emojipro.text;

public interface EmojiClickListener {
    void emojiClickedListenner(String emoji,String path);
}
