/*
 * Fills the editor's shared list with filter thumbnails from the "filterpaper" asset folder and
 * applies the matching filter when one is tapped. Position n in arrMode is taken to match position
 * n in FilterPaperProvider.listPaper(), and position 0 means no filter.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.view.View;

import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soltetor.makeremoji.emojipro.ui.FilterPaperProvider;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;

import java.util.ArrayList;

public class FilterModeController {
    /**
     * Built once in the constructor and read again on every tap.
     */
    private FilterPaperProvider filterProvider;
    private WallpaperEditActivity activity;

    public FilterModeController(WallpaperEditActivity activity) {
        this.activity = activity;
        filterProvider = new FilterPaperProvider(activity);
    }

    public void filterData() {
        // Repeating the call while already in filter mode changes nothing.
        if (activity.status != activity.FILTER) {
            activity.adapter.setPaddingItem(false);
            activity.status = activity.FILTER;
            activity.enableBrush(false, false);
            if (activity.recyclerView.getVisibility() == View.GONE) {
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
            if (activity.llBrushText.getVisibility() == View.VISIBLE) {
                activity.llBrushText.setVisibility(View.GONE);
            }
            activity.arrMode.clear();
            getAllFilter();
            activity.adapter.notifyDataSetChanged();
        }
    }

    private void getAllFilter() {
        ArrayList<String> images = new AssetsLoader(activity).getAllNameImageByType(activity, "filterpaper");
        for (String image : images) {
            // The android_asset URL prefix lets image loaders read the file from the app's bundled
            // assets.
            activity.arrMode.add(new WallpaperItem("file:///android_asset/" + image, false));
        }

    }

    public void onClick(int pos) {
        // Position 0 restores the unfiltered image. Any other position indexes the provider's list
        // with the same number, so both lists must keep the same order.
        if (pos == 0) {
            activity.imWallpaper.resetFilter();
        } else {
            activity.imWallpaper.filterImage(filterProvider.listPaper().get(pos).getFilter());
        }
    }

}
