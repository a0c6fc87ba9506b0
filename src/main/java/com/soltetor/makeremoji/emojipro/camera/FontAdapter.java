/*
 * Binds the caller's list of font file names to a grid, one cell per name, each showing the name
 * without its extension in the typeface loaded from that asset. The adapter keeps a reference to
 * the list rather than a copy, so the count and items reflect what the list holds whenever the
 * grid asks.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;

import java.util.List;

/**
 * Grid of the font files of assets/fonts, each name shown in its own font. An item is the file
 * name.
 */
public class FontAdapter extends BaseAdapter {
    private Context context;
    private List<String> listFonts;

    public FontAdapter(Context context, List<String> listFonts) {
        this.context = context;
        this.listFonts = listFonts;
    }

    @Override
    public int getCount() {
        return listFonts.size();
    }

    @Override
    public Object getItem(int position) {
        return listFonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the grid has none to recycle; a recycled row keeps its
        // TextView and only gets a new title and typeface.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        }
        TextView tvFont = convertView.findViewById(R.id.tv_font_item);
        String name = listFonts.get(position);
        // The title is cut at the last dot, so "Lobster.ttf" shows "Lobster". A name with no dot,
        // or whose only dot is its first character such as ".ttf", shows whole, because the index
        // must be above 0.
        tvFont.setText(name.substring(0, name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length()));
        // A new Typeface is built from the asset each time a row is bound, recycled rows included.
        tvFont.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        return convertView;
    }
}
