/*
 * Grid adapter that shows each string in its list as an image loaded with Glide and reports clicks
 * on an image, with its position and string, to an EmojiClickListener. The backing list can be
 * swapped or prepended to, and each change refreshes the grid.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.EmojiClickListener;

import java.util.List;

public class ThumbGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> listImage;
    private LayoutInflater layoutInflater;
    private EmojiClickListener listener;

    public ThumbGridAdapter(Context context, List<String> listImage, EmojiClickListener listener) {
        this.context = context;
        this.listImage = listImage;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.listImage.size();
    }

    public Object getItem(int i) {
        return this.listImage.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Fetches the inflater again on every call; it is the same service the constructor
        // obtained.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();
        // A row is inflated only when there is no recycled view; otherwise the holder saved in the
        // view's tag is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_list_image, viewGroup, false);
            holder.imgShow = view.findViewById(R.id.imgEmoiji);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load(listImage.get(position)).into(holder.imgShow);

        // The listener is set again on every bind, so a recycled view reports its current position
        // and string, not an old one.
        holder.imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.makeemoji_clickListenner(position, listImage.get(position));
            }
        });
        return view;
    }


    class ViewHolder {
        ImageView imgShow;
    }

    public void setDataChanges(List<String> newDataChanges) {
        // Keeps the given list itself, so later changes the caller makes to it show up in the grid
        // after the next refresh.
        this.listImage = newDataChanges;
        notifyDataSetChanged();
    }

    public void addItem(String newItem) {
        // The new item goes first, so [a, b] plus c gives [c, a, b]. The list must support add,
        // otherwise this throws UnsupportedOperationException.
        int insertLocation = 0;
        listImage.add(insertLocation, newItem);
        notifyDataSetChanged();
    }
}
