/*
 * Fills the editor's shared list with brush groups read from the "brush" asset folder and keeps
 * the drawing view and its preview in step with the chosen group. brushData builds the groups,
 * marks the first as chosen, gives its paths to imWallpaper and loads its first image into
 * brushPreview through Glide. onClick does the same swap for a tapped group and reads arrMode as
 * brushData left it.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;

import java.util.ArrayList;

public class BrushModeController {

    private WallpaperEditActivity activity;

    public BrushModeController(WallpaperEditActivity activity) {
        this.activity = activity;
    }

    public void brushData() {
        // Re-entering brush mode is a no-op, so the list is not rebuilt on repeated taps.
        if (activity.status != activity.BRUSH) {
            // Brush mode is the only mode that turns the adapter's padding item on.
            activity.adapter.setPaddingItem(true);
            activity.status = activity.BRUSH;
            activity.arrMode.clear();
            ArrayList<String> arrPath = activity.assetsLoader.getPathFromAsstes("brush");
            if (arrPath != null) {
                // Group brush paths by the first character of their file name
                ArrayList<String> arrBrush = new ArrayList<>();
                for (int i = 0; i < arrPath.size(); i++) {
                    if (arrBrush.size() == 0) {
                        arrBrush.add(arrPath.get(i));
                    } else {
                        String s = arrBrush.get(arrBrush.size() - 1);
                        // Compares the character just after the last "/" in the last collected
                        // path with the one in the current path. "brush/a1.png" and "brush/a2.png"
                        // both give "a" and join one group, while "brush/b1.png" starts a new
                        // group. Only neighbours are compared, so grouping follows the order the
                        // asset loader returns.
                        if (s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("/") + 2).equals(arrPath.get(i).substring(arrPath.get(i).lastIndexOf("/") + 1, arrPath.get(i).lastIndexOf("/") + 2))) {
                            arrBrush.add(arrPath.get(i));
                        } else {
                            // A group is shown by its first path, and the whole group is attached
                            // as its brush set.
                            WallpaperItem wallpaperItem = new WallpaperItem(arrBrush.get(0), false);
                            wallpaperItem.setArrBrush(arrBrush);
                            arrBrush.clear();
                            arrBrush.add(arrPath.get(i));
                            activity.arrMode.add(wallpaperItem);
                        }
                    }
                }
                // The last group ends with the list.
                if (arrBrush.size() > 0) {
                    WallpaperItem wallpaperItem = new WallpaperItem(arrBrush.get(0), false);
                    wallpaperItem.setArrBrush(arrBrush);
                    activity.arrMode.add(wallpaperItem);
                }
                // The first group is chosen and loaded straight away, so brushing works before any
                // tap. The preview bitmap arrives later through Glide.
                activity.arrMode.get(0).setChoose(true);
                activity.imWallpaper.setArrBrush(activity.arrMode.get(0).getArrBrush());
                Glide.with(activity).load(activity.arrMode.get(0).getLink())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        activity.brushPreview.setBitmap(resource);
                    }
                });
            }
            // Brush drawing is switched on only here; the other modes pass false.
            activity.enableBrush(true, false);
            activity.adapter.notifyDataSetChanged();
            if (activity.recyclerView.getVisibility() == View.GONE) {
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
            if (activity.llBrushText.getVisibility() == View.VISIBLE) {
                activity.llBrushText.setVisibility(View.GONE);
            }
        }
    }

    public void onClick(int pos) {
        // Gives the tapped group's paths to the drawing view, then loads the group's first image
        // into the preview as a bitmap.
        activity.imWallpaper.setArrBrush(activity.arrMode.get(pos).getArrBrush());
        Glide.with(activity).load(activity.arrMode.get(pos).getLink())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                activity.brushPreview.setBitmap(resource);
            }
        });

    }
}
