/*
 * Fills a list with font rows, each showing its text in the item's font loaded from the app
 * assets, plus a checked or unchecked image for the item's chosen flag. Rows are recycled through
 * convertView, with a holder of the child views kept in the view tag.
 */
package com.soltetor.makeremoji.emojipro.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.FontItem;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<FontItem> {

    public FontListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FontItem> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a row is inflated and its
        // child views are cached in a holder tag, letting later reuse skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_font, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imChoose = convertView.findViewById(R.id.im_choose_item);
            viewHolder.tvFont = convertView.findViewById(R.id.tv_font_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FontItem item = getItem(position);
        if (item != null) {
            // The typeface is built from the asset path given by getLink on every bind, including
            // for recycled rows.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), item.getLink());
            viewHolder.tvFont.setTypeface(typeface);
            // Both branches set an image, so a recycled row never keeps the previous item's check
            // mark.
            if(item.isChoose()) {
                viewHolder.imChoose.setImageResource(R.drawable.ic_checked_album);
            } else {
                viewHolder.imChoose.setImageResource(R.drawable.im_not_choose_album);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imChoose;
        TextView tvFont;
    }
}
