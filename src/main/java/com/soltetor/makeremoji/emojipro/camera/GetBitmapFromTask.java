package com.soltetor.makeremoji.emojipro.camera;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * Reads a wallpaper's page from the wallpaper site and gives the address of its full-size image
 * (the img#wallpaper of the page), or null when the page can't be read. Callers take the result in
 * onPostExecute.
 */
public class GetBitmapFromTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            Element image = Jsoup.connect(params[0]).get().getElementById("wallpaper");
            return image == null ? null : image.absUrl("src");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
