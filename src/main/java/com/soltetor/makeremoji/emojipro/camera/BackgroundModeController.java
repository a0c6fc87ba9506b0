/*
 * Drives the background mode of the wallpaper editor, working only through fields of
 * WallpaperEditActivity. backgroundData switches the shared list arrMode and its adapter to
 * wallpaper thumbnails, and loadBackground fetches one shuffled site page of thumbnails in the
 * background. onClick then either opens the image picker or downloads the full picture for the
 * tapped item. backgroundData must run before onClick, because onClick reads arrMode. Thumbnails
 * gathered so far are kept in arrBackground, so a later entry into this mode copies them instead
 * of fetching again.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.view.View;

import com.soltetor.makeremoji.emojipro.ui.ImagePickHelper;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;
import com.soltetor.makeremoji.emojipro.text.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;

public class BackgroundModeController {

    /**
     * The owning editor, which holds every list, flag and view this controller reads and writes.
     */
    private WallpaperEditActivity activity;

    public BackgroundModeController(WallpaperEditActivity activity) {
        this.activity = activity;
    }

    public void backgroundData() {
        // Thumbnails loaded earlier stay in arrBackground and are reused without refetching.
        if (activity.status != activity.BACKGROUND) {
            activity.adapter.setPaddingItem(false);
            activity.status = activity.BACKGROUND;
            activity.enableBrush(false, false);
            if (activity.arrBackground == null) {
                // First entry is the "pick from gallery" slot
                activity.arrBackground = new ArrayList<>();
                // A null is added to both lists so index 0 is the gallery slot in each, keeping
                // position n of arrMode equal to position n of arrBackground.
                activity.arrBackground.add(null);
                activity.arrMode.add(null);
                loadBackground();
            } else {
                // Replaces whatever the previous mode put in arrMode with the cached list, gallery
                // slot included.
                activity.arrMode.clear();
                activity.arrMode.addAll(activity.arrBackground);
            }
            activity.adapter.notifyDataSetChanged();
            if (activity.recyclerView.getVisibility() == View.GONE) {
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
            if (activity.llBrushText.getVisibility() == View.VISIBLE) {
                activity.llBrushText.setVisibility(View.GONE);
            }
        }
    }

    public void loadBackground() {
        // Built once: the numbers 0 to 742 in random order, so successive loads request page
        // numbers in a shuffled sequence.
        if (activity.arrPage == null) {
            activity.arrPage = new ArrayList<>();
            for (int i = 0; i < 743; i++) {
                activity.arrPage.add(i);
            }
            Collections.shuffle(activity.arrPage);
        }

        // The counter is advanced before it indexes arrPage, so each call uses the next shuffled
        // number; isLoad stays true until the callback runs.
        activity.page++;
        activity.isLoad = true;

        ThumbLoaderTask thumbLoaderTask = new ThumbLoaderTask(new ThumbLoaderTask.LoadThumbCallBack() {
            @Override
            public void callBack(ArrayList<WallpaperItem> arrImage) {
                activity.isLoad = false;
                // Results that arrive after the user has left background mode are dropped, so they
                // never land in another mode's list. A null result from a failed fetch still
                // clears isLoad and refreshes.
                if (activity.status == activity.BACKGROUND) {
                    if (arrImage != null) {
                        activity.arrBackground.addAll(arrImage);
                        activity.arrMode.addAll(arrImage);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
            }
        });
        // The site's address is a setting, "wallpaper_site" in "name_share".
        String site = activity.getSharedPreferences("name_share", Context.MODE_PRIVATE).getString("wallpaper_site", "https://iphone6papers.com");
        // The request has the form site + "/page/" + number + "/", so number 17 gives
        // site/page/17/.
        thumbLoaderTask.execute(site + "/page/" + String.valueOf(activity.arrPage.get(activity.page)) + "/");

    }

    public void onClick(final int pos) {
        // Position 0 opens the gallery. Other positions download the full image behind a
        // loading dialog.
        if (pos != 0) {
            final LoadingDialog loadingDialog = new LoadingDialog(activity, "Loading...");
            loadingDialog.show();
            GetBitmapFromTask task = new GetBitmapFromTask() {
                @Override
                protected void onPostExecute(String link) {
                    // Runs on the main thread once the task ends: the dialog is closed before the
                    // result string is handed to the activity.
                    super.onPostExecute(link);
                    loadingDialog.cancel();
                    activity.getBitmapWallpaper(link);
                }
            };
            // Items at positions above 0 come from ThumbLoaderTask, whose linkImage holds the
            // anchor's href.
            task.execute(activity.arrMode.get(pos).getLinkImage());
        } else {
            ImagePickHelper.pickImage(activity, activity.PICK_PHOTO);
        }
    }
}
