/*
 * Fetches one web page with Jsoup off the main thread and turns every anchor under a fixed chain
 * of elements into a WallpaperItem that pairs a thumbnail link with the anchor's href. The list
 * goes to a callback on the main thread. A null result means the fetch failed with an IOException;
 * an empty list means no anchor matched.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.os.AsyncTask;

import com.soltetor.makeremoji.emojipro.model.WallpaperItem;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ThumbLoaderTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
    private LoadThumbCallBack loadThumbCallBack;

    public interface LoadThumbCallBack {
        void callBack(ArrayList<WallpaperItem> arrImage);
    }

    public ThumbLoaderTask(LoadThumbCallBack loadThumbCallBack) {
        this.loadThumbCallBack = loadThumbCallBack;
    }

    @Override
    protected ArrayList<WallpaperItem> doInBackground(String... params) {
        ArrayList<WallpaperItem> arrImage = new ArrayList<>();
        try {
            // Only the first parameter is used as the page address.
            Document document = Jsoup.connect(params[0]).get();
            // Each select searches the descendants of the previous matches: div.postimagesbox,
            // then ul.postul, li.postli, div.thumbs, and finally a.
            Elements anchors = document.select("div.postimagesbox")
                    .select("ul.postul").select("li.postli").select("div.thumbs").select("a");
            // Each anchor's thumbnail is the src of its own first img, empty when it holds none.
            for (int i = 0; i < anchors.size(); i++) {
                final String link = anchors.get(i).select("img").attr("src");
                // The href becomes linkImage, which BackgroundModeController later passes to the
                // full-image download.
                String linkImage = anchors.get(i).attr("href");
                WallpaperItem item = new WallpaperItem(link, false);
                item.setLinkImage(linkImage);
                arrImage.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return arrImage;
    }

    @Override
    protected void onPostExecute(ArrayList<WallpaperItem> arrImage) {
        super.onPostExecute(arrImage);
        // Runs on the main thread, so the callback can update views and adapters directly.
        loadThumbCallBack.callBack(arrImage);
    }
}
