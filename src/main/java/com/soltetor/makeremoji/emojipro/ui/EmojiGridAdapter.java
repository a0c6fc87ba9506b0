/*
 * Backs a grid of emoji images: each cell shows the item's clicked-image link loaded through Glide
 * and reports taps to the EmojiClickListener. A tap passes the normal and clicked links, or an
 * empty normal link in emoticon mode. dataChanges swaps in a new list and refreshes the grid.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.text.EmojiClickListener;
import com.soltetor.makeremoji.emojipro.dialog.EmojiItem;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private List<EmojiItem> listEmoji;
    private Context mContext;
    private LayoutInflater layoutInflater;

    private EmojiClickListener emojiClickListener;
    /**
     * When true, taps send an empty string in place of the normal link.
     */
    private boolean isEmoticons;

    public EmojiGridAdapter(List<EmojiItem> listEmoji, Context mContext, EmojiClickListener emojiClickListener, boolean isEmoticons) {
        this.listEmoji = listEmoji;
        this.mContext = mContext;
        this.emojiClickListener = emojiClickListener;
        this.isEmoticons = isEmoticons;
        this.layoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return listEmoji.size();
    }

    @Override
    public Object getItem(int position) {
        return listEmoji.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call; convertView is not used.
        View viewItem = layoutInflater.inflate(R.layout.item_grid_emoji,parent,false);
        ImageView imgEmoji = viewItem.findViewById(R.id.imgGridEmoji);
        // Links are loadable as they are (a file path or a file:///android_asset/ link). The grid
        // shows the clicked image.
        String linkImg = listEmoji.get(position).getLinkEmojiClicked();
        Glide.with(mContext).load(linkImg).into(imgEmoji);
        // position is final, so each listener reports the item of its own cell.
        imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emoticons have no separate normal image
                if (!isEmoticons) {
                    emojiClickListener.emojiClickedListenner(
                            listEmoji.get(position).getLinkEmojiNomal(),
                            listEmoji.get(position).getLinkEmojiClicked());
                } else {
                    emojiClickListener.emojiClickedListenner("", listEmoji.get(position).getLinkEmojiClicked());
                }
            }
        });
        return viewItem;
    }
    public void dataChanges(List<EmojiItem> arr){
        // The given list is kept by reference and read directly by getCount and getView.
        this.listEmoji=arr;
        notifyDataSetChanged();
    }
}
