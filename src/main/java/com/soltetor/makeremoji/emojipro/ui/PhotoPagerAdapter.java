/*
 * Shows one image page for each FontItem, inflating a page per position and loading its link as a
 * URI.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltetor.makeremoji.emojipro.R;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<FontItem> arrPhoto;
    private Context context;

    public PhotoPagerAdapter(Context context, ArrayList<FontItem> arrPhoto) {
        this.arrPhoto = arrPhoto;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrPhoto.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mCurrentView = LayoutInflater.from(context).inflate(R.layout.item_photo_pager,
                container, false);
        container.addView(mCurrentView);
        ImageView imPhoto = mCurrentView.findViewById(R.id.im_item_photo);

        // The link is parsed as a URI and set straight on the view, so it is decoded on the
        // calling thread.
        imPhoto.setImageURI(Uri.parse(arrPhoto.get(position).getLink()));

        return mCurrentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's view is also the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so list
        // changes always show.
        return POSITION_NONE;
    }
}
