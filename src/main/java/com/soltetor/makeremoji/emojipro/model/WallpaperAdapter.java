/*
 * Binds a list of WallpaperItem to RecyclerView cells, each showing a Glide-loaded image plus a
 * check mark when the item is chosen. A tap on the image reports the holder's position to
 * ItemClickCallBack. The list is held by reference, so callers change it directly and then notify
 * the adapter. setPaddingItem switches an inset that applies on the next bind, and null entries
 * show an add-from-gallery icon.
 */
package com.soltetor.makeremoji.emojipro.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soltetor.makeremoji.emojipro.R;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder>{
    private Context context;
    /**
     * The caller's list itself, so changes made outside show after a notify call.
     */
    private ArrayList<WallpaperItem> arrData;
    private ItemClickCallBack itemClickCallBack;
    /**
     * Starts false and is read on each bind, so a change shows only after cells are rebound.
     */
    private boolean paddingItem;

    public WallpaperAdapter(Context context, ArrayList<WallpaperItem> arrData,
                            ItemClickCallBack itemClickCallBack) {
        this.context = context;
        this.arrData = arrData;
        this.itemClickCallBack = itemClickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mode_wallpaper,
                parent, false);
        return new ViewHolder(view, itemClickCallBack);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(arrData.get(position));
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ItemClickCallBack itemClickCallBack;
        private RoundedImageView imShow;
        private ImageView imChoose;

        ViewHolder(View itemView, ItemClickCallBack itemClickCallBack) {
            super(itemView);
            this.itemClickCallBack = itemClickCallBack;
            imChoose = itemView.findViewById(R.id.im_item_choose);
            imShow = itemView.findViewById(R.id.im_item_wallpaper);
            imShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so it follows the holder
                    // through recycling.
                    ViewHolder.this.itemClickCallBack.onItemClick(getPosition());
                }
            });
        }

        // A null item shows the "add from gallery" icon
        void setData(WallpaperItem data){
            if(paddingItem){
                // getDimension returns pixels as a float, and the cast drops the fraction.
                int padding = (int) context.getResources().getDimension(R.dimen.p10dp);
                imShow.setPadding(padding, padding, padding, padding);
            }
            else
                imShow.setPadding(0, 0, 0, 0);

            if(data != null ) {
                if (data.isChoose()) {
                    imChoose.setVisibility(View.VISIBLE);
                } else imChoose.setVisibility(View.GONE);

                // Glide replaces any load still running into this recycled view with the new one.
                Glide.with(context).load(data.getLink()).into(imShow);
            }
            else {
                // Hides the check mark that a recycled holder may still show, and cancels its
                // image load, which would otherwise cover the icon when it finishes.
                if(imChoose.getVisibility() == View.VISIBLE)
                    imChoose.setVisibility(View.GONE);
                Glide.clear(imShow);
                imShow.setImageResource(R.drawable.icon_add_gallery);
            }
        }
    }

    public void setPaddingItem(boolean paddingItem) {
        // Has no effect on cells already shown until they are bound again.
        this.paddingItem = paddingItem;
    }

    public interface ItemClickCallBack{
        void onItemClick(int pos);
    }
}
