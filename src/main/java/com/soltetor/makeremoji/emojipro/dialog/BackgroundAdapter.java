/*
 * Grid adapter that shows background images from the app's assets and marks one of them as
 * selected. Each entry of the string list is a path relative to the asset folder, and Glide loads
 * it by that path. mPosition holds the selected index. setPositionSelected and updateDataChanges
 * change the state and then redraw the grid.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;

import java.util.List;

public class BackgroundAdapter extends BaseAdapter {

    private List<String> listBackground;
    private Context mContext;
    /**
     * Index of the selected cell. A value outside 0..count-1 marks no cell at all.
     */
    private int mPosition;
    private LayoutInflater layoutInflater;

    public BackgroundAdapter(List<String> pListBackground, Context pContext, int pPosition) {
        this.listBackground = pListBackground;
        this.mContext = pContext;
        this.mPosition = pPosition;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listBackground.size();
    }

    @Override
    public Object getItem(int i) {
        return listBackground.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // This new holder is thrown away when a recycled view is reused; the one stored in the tag
        // takes its place.
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_gridview_background_fromassets, viewGroup, false);
            viewHolder.imgBackground = convertView.findViewById(R.id.imgGvBackgroundFromAssets);
            viewHolder.imgChoose = convertView.findViewById(R.id.imChoose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both directions because a recycled cell keeps the marker state of
        // the row it showed before.
        viewHolder.imgChoose.setVisibility(i == mPosition ? View.VISIBLE : View.GONE);
        // Prefixing the asset-folder URI turns an entry such as "bg/1.png" into a path Glide can
        // load from assets.
        Glide.with(mContext)
                .load("file:///android_asset/" + listBackground.get(i))
                .into(viewHolder.imgBackground);
        return convertView;
    }

    class ViewHolder {
        ImageView imgBackground;
        ImageView imgChoose;
    }

    public void setPositionSelected(int po) {
        mPosition = po;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, and the grid redraws from the new list.
     */
    public void updateDataChanges(List<String> pListBackground) {
        this.listBackground = pListBackground;
        notifyDataSetChanged();
    }
}
