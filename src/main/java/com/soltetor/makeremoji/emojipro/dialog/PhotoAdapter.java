/*
 * Grid adapter that shows FontItem pictures as square cells, four per row, loading each link with
 * Glide. The item layout is picked once by isEmoji at construction. In wallpaper mode each cell
 * also shows a check mark drawn from the item's chosen flag; otherwise the mark is hidden.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.FontItem;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;
    /**
     * setWallpaper does not refresh the grid; the caller must trigger a rebind for the check marks
     * to appear or vanish.
     */
    private boolean isWallpaper;
    private List<FontItem> objects;
    private boolean isEmoji;

    public PhotoAdapter(Context context, List<FontItem> objects, boolean isEmoji) {
        this.isEmoji = isEmoji;
        this.context = context;
        this.objects = objects;
    }

    public void setWallpaper(boolean wallpaper) {
        isWallpaper = wallpaper;
    }

    public boolean isWallpaper() {
        return isWallpaper;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Since isEmoji is fixed at construction, every recycled view already has the right
            // layout; both layouts need im_show, im_choose and rl_item_album.
            if (isEmoji) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dog, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
            }

            viewHolder.imShow = convertView.findViewById(R.id.im_show);
            viewHolder.imChoose = convertView.findViewById(R.id.im_choose);
            viewHolder.rlPhoto = convertView.findViewById(R.id.rl_item_album);
            // four square cells per row, with five gaps between and around them
            int w = (int) ((context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.p05dp) * 5) / 4);
            // The same width is used for height, making each cell square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            viewHolder.rlPhoto.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FontItem fontItem = objects.get(position);
        // A null entry is skipped without binding.
        if (fontItem != null) {
            // Visibility is set in both branches because a recycled cell may come from the other
            // mode.
            if (isWallpaper) {
                viewHolder.imChoose.setVisibility(View.VISIBLE);
                if (fontItem.isChoose()) {
                    viewHolder.imChoose.setImageResource(R.drawable.ic_checked_album);
                } else {
                    viewHolder.imChoose.setImageResource(R.drawable.im_not_choose_album);
                }
            } else {
                viewHolder.imChoose.setVisibility(View.GONE);
            }

            Glide.with(context).load(fontItem.getLink())
                    .into(viewHolder.imShow);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imShow;
        ImageView imChoose;
        RelativeLayout rlPhoto;
    }

    /**
     * Replaces the list reference and rebinds the grid; the list is not copied.
     */
    public void setDataChanges(List<FontItem> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }
}
