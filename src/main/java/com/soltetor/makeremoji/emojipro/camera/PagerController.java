/*
 * Contract for an object that is bound to a ViewPager, gets its page-change events, accepts
 * another page-change listener, moves to an item and refreshes its content.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.support.v4.view.ViewPager;

public interface PagerController extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager, boolean bln, int i);

    void setViewPager(ViewPager viewPager, int i, boolean bln, int i2);

    void setCurrentItem(int i);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void notifyDataSetChanged();
}
