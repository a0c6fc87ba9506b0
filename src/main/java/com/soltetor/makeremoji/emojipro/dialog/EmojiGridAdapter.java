/*
 * Fills a grid with WallpaperItem images: each cell inflates the given layout once, and Glide then
 * loads the item's link into its image view.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;

import java.util.List;

/**
 * Grid of the saved emoji files of the wallpaper editor; each cell shows its item's link.
 */
public class EmojiGridAdapter extends ArrayAdapter<WallpaperItem> {
    private int layout;

    public EmojiGridAdapter(Context context, int layout, List<WallpaperItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ImageView imgEmoji = convertView.findViewById(R.id.imgGridEmoji);
        // Glide is pointed at the cell's image view again on every bind, so a recycled cell shows
        // the image for its new position.
        Glide.with(getContext()).load(getItem(position).getLink()).into(imgEmoji);
        return convertView;
    }
}
