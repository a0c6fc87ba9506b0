package com.soltetor.makeremoji.emojipro.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import com.soltetor.makeremoji.emojipro.dialog.EmojiItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the app's asset images and fonts, and does the device work the screens share: saving an
 * image under Pictures/emoji_maker, setting the wallpaper, flash, vibration and the network check.
 * Asset links handed to Glide are "file:///android_asset/" plus the asset path.
 */
public class AssetsLoader {
    public static final String ASSET_LINK = "file:///android_asset/";
    private Context context;

    public AssetsLoader(Context context) {
        this.context = context;
    }

    // File names of an assets folder, sorted, so lists keep the order of the names
    private String[] listAssets(String folder) throws IOException {
        String[] names = context.getAssets().list(folder);
        Arrays.sort(names);
        return names;
    }

    /**
     * Glide links of the files of an assets folder, or null when the folder can't be read.
     */
    public ArrayList<String> getPathFromAsstes(String folder) {
        try {
            ArrayList<String> paths = new ArrayList<>();
            for (String name : listAssets(folder)) {
                paths.add(ASSET_LINK + folder + "/" + name);
            }
            return paths;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<EmojiItem> getPathEmojiFromAsstes(String folder, int type) {
        List<EmojiItem> items = new ArrayList<>();
        ArrayList<String> paths = getPathFromAsstes(folder);
        if (paths != null) {
            for (String path : paths) {
                items.add(new EmojiItem(path, type));
            }
        }
        return items;
    }

    /**
     * Asset paths ("folder/name") of the files of an assets folder; empty when it can't be read.
     */
    public ArrayList<String> getAllNameImageByType(Context context, String folder) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (String name : listAssets(folder)) {
                paths.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public List<String> getAllBackground(Context context, String folder) {
        return getAllNameImageByType(context, folder);
    }

    /**
     * File names of the fonts in an assets folder.
     */
    public List<String> getFont(Context context, String folder) {
        try {
            return new ArrayList<>(Arrays.asList(listAssets(folder)));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void startFlashLight(boolean on, Camera camera) {
        // With no open camera there is no flash to switch.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void runVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    public void setWallpaper(Context context, String path) {
        try {
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Draws the view as it is laid out now into a new bitmap of its size.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG under Pictures/emoji_maker/folder and returns its path, or ""
     * when it can't be written.
     */
    public String SaveImage(Context context, Bitmap bitmap, String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "emoji_maker/" + folder);
        dir.mkdirs();
        File file = new File(dir, folder + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A copy of base with top drawn over it, its top-left corner at (x, y).
     */
    public static Bitmap overlay(Bitmap base, Bitmap top, int x, int y) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(top, x, y, null);
        return result;
    }
}
