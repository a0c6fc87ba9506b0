/*
 * Turns saved and bundled emoji images into stickers on the activity's wallpaper layout. The
 * constructor fills a grid from a storage folder and makes a tapped grid cell load its image with
 * Glide and add it as a sticker. emojiData switches the activity into emoji status and refills
 * arrMode with a pick entry at index 0, followed by the asset emoticons. onClick then treats
 * position 0 as "show the saved grid" and any other position as a sticker to load. One Handler and
 * one Runnable are shared, so each show or scroll restarts a single 3-second hide timer, and
 * hiding cancels it.
 */
package com.soltetor.makeremoji.emojipro.model;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.camera.WallpaperEditActivity;
import com.soltetor.makeremoji.emojipro.dialog.EmojiGridAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Drives emoji mode in WallpaperEditActivity: the grid of saved emoji and the emoji list in arrMode.
 */
public class EmojiCreatePanel {
    /**
     * Backs the grid adapter, and onClick checks its size to decide whether the grid can be shown.
     */
    private ArrayList<WallpaperItem> arrEmojiCreate;
    /**
     * Kept as one instance so removeCallbacks can cancel the exact pending hide before a new one
     * is posted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideEmojiCreate();
        }
    };
    private Handler handler;
    private WallpaperEditActivity activity;

    /**
     * Saved emoji are read from Pictures/emoji_maker/emoji once, here. Files added later show only
     * in a new panel, and a missing or unreadable folder leaves the list empty.
     */
    public EmojiCreatePanel(WallpaperEditActivity activity){
        this.activity = activity;
        handler = new Handler();
        arrEmojiCreate = new ArrayList<>();

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/emoji_maker/emoji";
        File file = new File(path);
        // listFiles gives null when the path is not a readable directory, and it does not promise
        // any order, so grid order follows the file system.
        File[] files = file.listFiles();
        if(files != null){
            for(File f : files){
                // Every entry is added, subfolders included, and each link is the full path made
                // from the folder path and the entry name.
                arrEmojiCreate.add(new WallpaperItem(path + "/" + f.getName(), false));
            }
        }
        // The activity's views must already be inflated, because the grid is looked up here and
        // stored on the activity.
        activity.gvCreateEmoji = activity.findViewById(R.id.gv_create_emoji);

        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(activity,
                R.layout.item_grid_emoji, arrEmojiCreate);
        activity.gvCreateEmoji.setAdapter(gridAdapter);
        activity.gvCreateEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the grid first, so it fades out while Glide loads the bitmap in the
                // background.
                hideEmojiCreate();
                Glide.with(EmojiCreatePanel.this.activity)
                        .load(arrEmojiCreate.get(position).getLink())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                EmojiCreatePanel.this.activity.rlWallpaper.addStickerView(resource);
                            }
                        });
            }
        });

        // Hide the grid again 3 seconds after the last scroll
        activity.gvCreateEmoji.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Removing before posting keeps one pending hide, so the 3 seconds count from the
                // most recent onScroll call.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });
    }

    public void emojiData(){
        // Repeated calls while already in emoji status leave the list and views as they are.
        if(activity.status != activity.EMOJI){
            // The padding flag is set before notifyDataSetChanged, so the rebinding cells pick it
            // up.
            activity.adapter.setPaddingItem(true);
            activity.status = activity.EMOJI;
            activity.arrMode.clear();
            // Index 0 must stay this pick entry, because onClick treats position 0 as the request
            // to show the saved grid.
            activity.arrMode.add(new WallpaperItem("file:///android_asset/pick_emoji.png", false));
            ArrayList<String> arrPath = activity.assetsLoader.getPathFromAsstes("emoji/emoticons");
            // A null result from the assets loader leaves arrMode holding only the pick entry.
            if(arrPath != null){
                for(String s : arrPath){
                    activity.arrMode.add(new WallpaperItem(s, false));
                }
            }

            activity.enableBrush(false, false);
            // Needed after clearing and refilling arrMode, which the adapter displays.
            activity.adapter.notifyDataSetChanged();
            if (activity.recyclerView.getVisibility() == View.GONE)
                activity.recyclerView.setVisibility(View.VISIBLE);
            if(activity.llBrushText.getVisibility() == View.VISIBLE)
                activity.llBrushText.setVisibility(View.GONE);
        }
    }

    public void onClick(int pos){
        if(pos == 0) {
            if(arrEmojiCreate.size() == 0) {
                // With no saved emoji, only the toast appears and the grid stays hidden.
                Toast.makeText(activity, "Not Emoji", Toast.LENGTH_SHORT).show();
            }
            else {
                activity.gvCreateEmoji.setVisibility(View.VISIBLE);
                activity.animView(Techniques.FadeInRight, activity.gvCreateEmoji, false);
                // Restarts the hide timer, so the grid fades out after 3 seconds unless it is
                // scrolled.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        }
        else {
            // The sticker appears only when the asynchronous load finishes, not when this call
            // returns.
            Glide.with(activity)
                    .load(activity.arrMode.get(pos).getLink())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    activity.rlWallpaper.addStickerView(resource);
                }
            });
            // Skips the fade-out animation when the grid is already hidden.
            if(activity.gvCreateEmoji.getVisibility() == View.VISIBLE)
                hideEmojiCreate();
        }
    }

    private void hideEmojiCreate(){
        // Cancels any pending hide first, so a timed hide cannot run again after this one.
        handler.removeCallbacks(runnable);
        activity.animView(Techniques.FadeOutLeft, activity.gvCreateEmoji, true);
    }
}
