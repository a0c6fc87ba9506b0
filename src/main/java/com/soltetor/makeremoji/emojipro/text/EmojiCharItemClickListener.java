/*
 * Declares one callback that hands a chosen emoji, as a String, to its implementer.
 */
package com.soltetor.makeremoji.emojipro.text;

public interface EmojiCharItemClickListener {
    void emojiCharItemClickedListenner(String emoji);
}
