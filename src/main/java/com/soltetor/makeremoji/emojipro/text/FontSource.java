/*
 * Exposes an entry count and an icon value for each position.
 */
package com.soltetor.makeremoji.emojipro.text;

public interface FontSource {

    int getCount();

    Object getIconResId(int position);
}
