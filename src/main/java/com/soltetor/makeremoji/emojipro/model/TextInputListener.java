/*
 * Callback interface whose single method is handed a string of text.
 */
package com.soltetor.makeremoji.emojipro.model;

public interface TextInputListener {
    void inputText(String text);
}
