/*
 * Binds ColorTheme items to grid cells. Each cell's colour view is painted with its item's colour
 * resource, and a check mark shows on the one cell whose position equals the selected index.
 * setPositionSelected moves the mark and redraws the grid.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.soltetor.makeremoji.emojipro.R;

import java.util.List;

/**
 * Grid of keyboard colours; the colour at the selected position carries a check mark.
 */
public class ColorGridAdapter extends ArrayAdapter<ColorTheme> {
    private int layout;
    private int positionSelected;

    public ColorGridAdapter(Context context, int layout, List<ColorTheme> colors, int positionSelected) {
        super(context, layout, colors);
        this.layout = layout;
        this.positionSelected = positionSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // getIdTheme is a colour resource id, resolved through the resources on every bind.
        convertView.findViewById(R.id.view_color_theme)
                .setBackgroundColor(getContext().getResources().getColor(getItem(position).getIdTheme()));
        // A selected index outside the list, such as -1, matches no position, so every mark stays
        // hidden.
        convertView.findViewById(R.id.im_choose_color)
                .setVisibility(position == positionSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
        // Redrawing lets the old cell lose its mark and the new one gain it.
        notifyDataSetChanged();
    }
}
