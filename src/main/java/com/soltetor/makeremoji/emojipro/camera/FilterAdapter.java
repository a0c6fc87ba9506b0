/*
 * Shows a list of EmojiItem entries as rounded images loaded with Glide, giving the entry at
 * positionClicked a different border colour from the rest. The list and the highlighted index are
 * held as fields; dataChange and setPositionClicked replace them and call notifyDataSetChanged, so
 * every visible row is rebound through getView with the new state.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.EmojiItem;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private List<EmojiItem> listFrame;
    private Context mContext;
    /**
     * Index of the highlighted row; a value matching no position, such as -1, leaves every row
     * with the plain border.
     */
    private int positionClicked;

    public FilterAdapter(List<EmojiItem> listFrame, Context mContext, int positionClicked) {
        this.listFrame = listFrame;
        this.mContext = mContext;
        this.positionClicked = positionClicked;
    }

    @Override
    public int getCount() {
        return listFrame.size();
    }

    @Override
    public Object getItem(int pos) {
        return listFrame.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids shift when dataChange swaps in a list with a
        // different order.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated and the holder stored as the tag only when no recycled view is given;
        // a recycled view already carries its holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_frame, parent, false);
            viewHolder.imgFrame = convertView.findViewById(R.id.imgFrame);
            viewHolder.lnlFrame = convertView.findViewById(R.id.lnlFrame);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a colour because a recycled view keeps the border from the row it
        // showed before.
        if (positionClicked == position) {
            viewHolder.imgFrame.setBorderColor(mContext.getResources().getColor(R.color.bg_clay_grape));
        } else {
            viewHolder.imgFrame.setBorderColor(mContext.getResources().getColor(R.color.color_item_preview_text));
        }
        // Glide loads into the reused ImageView, so the new link replaces the picture the view
        // held for its earlier row.
        Glide.with(mContext).load(listFrame.get(position).getLinkEmojiNomal()).into(viewHolder.imgFrame);
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView imgFrame;
        LinearLayout lnlFrame;
    }

    /**
     * Stores the given list itself, so later edits to it by the caller show up on the next rebind.
     */
    public void dataChange(List<EmojiItem> listFrame) {
        this.listFrame = listFrame;
        notifyDataSetChanged();
    }

    public void setPositionClicked(int positionClicked) {
        this.positionClicked = positionClicked;
        notifyDataSetChanged();
    }
}
