/*
 * RecyclerView adapter for a row of preview thumbnails taken from FontItem entries. The item
 * marked as chosen is drawn larger than the rest. A tap on a thumbnail reports its position
 * through PreViewCallBack, and the owner decides what that selection means.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.FontItem;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

    private ArrayList<FontItem> arrPhoto;
    private Context context;
    private PreViewCallBack callBack;

    /**
     * Keeps the list reference it is given; changes to that list show only after a notify call.
     */
    public PreviewAdapter(PreViewCallBack callBack, ArrayList<FontItem> photo, Context delegate) {
        this.callBack = callBack;
        this.arrPhoto = photo;
        this.context = delegate;

    }


    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_album, parent, false);
        return new PreviewHolder(view, callBack);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {

        // Chosen items get a p50dp square and all others a p45dp square. Both branches set the
        // size, so a recycled holder never keeps its old one.
        if (arrPhoto.get(position).isChoose()==true) {
            int w = (int) context.getResources().getDimension(R.dimen.p50dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            holder.imShow.setLayoutParams(params);

        } else {
            int w = (int) context.getResources().getDimension(R.dimen.p45dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            holder.imShow.setLayoutParams(params);
        }

        Glide.with(context).load(arrPhoto.get(position).getLink()).into(holder.imShow);
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    //interface de lay vi tri
    public interface PreViewCallBack {
        /**
         * Receives the position of the tapped thumbnail.
         */
        void callBack(int pos);
    }

    //view holder
    class PreviewHolder extends RecyclerView.ViewHolder {

        private PreViewCallBack callBack;
        private ImageView imShow;

        PreviewHolder(View itemView, PreViewCallBack callBack) {
            super(itemView);
            this.callBack=callBack;
            imShow = itemView.findViewById(R.id.im_preview_album);
            imShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it matches the current layout
                    // even if items shifted after binding.
                    callBack.callBack(getPosition());
                }
            });
        }
    }
}
