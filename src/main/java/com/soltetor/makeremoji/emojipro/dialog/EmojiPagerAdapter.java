/*
 * Builds each page as a five-column GridView with its own grid adapter, which receives the current
 * emoji list, listener and emoticons flag. Adapters of live pages are tracked in gridAdapters:
 * instantiateItem adds one and tags the grid with it, and destroyItem removes it by that tag.
 * setDataChanges stores the new list for pages created later and pushes it to every live adapter,
 * so all existing pages show the same list.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.soltetor.makeremoji.emojipro.text.EmojiClickListener;
import com.soltetor.makeremoji.emojipro.ui.EmojiGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emoji grids. Every page shows the list last given to setDataChanges: the owner swaps
 * the list when a page is selected, so the page in view shows its own emoji.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The page count is fixed at construction and does not follow the size of the list.
     */
    private int count;
    private List<EmojiItem> listEmoji;
    private EmojiClickListener emojiClickListener;
    private boolean isEmoticons;
    private List<EmojiGridAdapter> gridAdapters = new ArrayList<>();

    public EmojiPagerAdapter(Context context, int count, List<EmojiItem> listEmoji,
                             EmojiClickListener emojiClickListener, boolean isEmoticons) {
        this.context = context;
        this.count = count;
        this.listEmoji = listEmoji;
        this.emojiClickListener = emojiClickListener;
        this.isEmoticons = isEmoticons;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(5);
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(listEmoji, context, emojiClickListener, isEmoticons);
        gridView.setAdapter(gridAdapter);
        // The tag is how destroyItem finds which adapter to drop from gridAdapters.
        gridView.setTag(gridAdapter);
        gridAdapters.add(gridAdapter);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing by tag keeps gridAdapters limited to pages that still exist, so setDataChanges
        // stops updating grids that are gone.
        gridAdapters.remove(((View) object).getTag());
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object instantiateItem returns for a page is its view itself.
        return view == object;
    }

    public void setDataChanges(List<EmojiItem> listEmoji) {
        this.listEmoji = listEmoji;
        for (EmojiGridAdapter gridAdapter : gridAdapters) {
            gridAdapter.dataChanges(listEmoji);
        }
    }
}
