/*
 * Shows a slideshow of image files as a live wallpaper. Each engine reads a JSON list of paths
 * from shared preferences, listens for changes to it, and draws one path at a time, scaled to
 * cover the screen. The only place that schedules the next image is drawFrame: it posts nextImage
 * after FRAME_TIME, but only while the engine is visible and there is more than one path. Every
 * redraw therefore restarts the five-second wait. Hiding the engine, destroying the surface or
 * destroying the engine removes the pending step.
 */
package com.soltetor.makeremoji.emojipro.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Live wallpaper of the images chosen on the My Emoji screen: the JSON list of paths under
 * "key_link_wallpaper" in "name_share". The images are shown in turn, each filling the screen,
 * and the list is read again when it changes.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * How long each image stays, in milliseconds.
     */
    public static final long FRAME_TIME = 5000;

    @Override
    public Engine onCreateEngine() {
        // Every engine has its own handler, path list and preference listener, so two running
        // engines do not share an index.
        return new SlideEngine();
    }

    public class SlideEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * A Handler built with no looper argument binds to the looper of the thread that creates
         * the engine, so nextImage runs on that thread.
         */
        private final Handler handler = new Handler();
        private final Runnable nextImage = new Runnable() {
            @Override
            public void run() {
                // Moves on and wraps after the last path; with 3 paths, index 2 becomes 0. The
                // step is only posted when there is more than one path, so the modulus is never by
                // zero.
                index = (index + 1) % paths.size();
                drawFrame();
            }
        };
        private SharedPreferences sharedPreferences;
        private List<String> paths;
        /**
         * Position in paths of the image that draw shows. readPaths resets it to 0, so it stays in
         * range when a new list is shorter.
         */
        private int index;
        /**
         * Only while this is true does drawFrame post the next step.
         */
        private boolean visible;

        SlideEngine() {
            sharedPreferences = getSharedPreferences("name_share", MODE_PRIVATE);
            // The listener stays registered until onDestroy unregisters it.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            readPaths();
        }

        private void readPaths() {
            // When the key is missing the default "[]" parses to an empty list.
            String json = sharedPreferences.getString("key_link_wallpaper", "[]");
            paths = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // Gson can return null, for example for the JSON text null. Replacing that with an
            // empty list keeps the later size and isEmpty calls working.
            if (paths == null) {
                paths = new ArrayList<>();
            }
            index = 0;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys in the same preferences file are ignored.
            if ("key_link_wallpaper".equals(key)) {
                readPaths();
                drawFrame();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                // While hidden no step is pending; the next call with true redraws and schedules
                // again.
                handler.removeCallbacks(nextImage);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The crop depends on the canvas width and height, so a new surface size needs a fresh
            // frame.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag stops any later drawFrame from posting a step to a surface that is
            // gone.
            visible = false;
            handler.removeCallbacks(nextImage);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(nextImage);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        // Draws the current image on the surface and, while visible, moves on after FRAME_TIME.
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            // With no holder or no canvas nothing is drawn, but the scheduling below still runs.
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    // The finally block posts the canvas even if draw throws; otherwise the
                    // surface would stay locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing before posting keeps at most one nextImage pending, so a redraw does not
            // double the pace.
            handler.removeCallbacks(nextImage);
            if (visible && paths.size() > 1) {
                handler.postDelayed(nextImage, FRAME_TIME);
            }
        }

        /**
         * Draws the current image centre-cropped to fill the canvas, on black when there is none.
         */
        public void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            if (paths.isEmpty()) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(index));
            if (bitmap == null) {
                return;
            }
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The largest part of the image with the canvas's shape, taken from its centre
            Rect src;
            // Compares the two aspect ratios by cross-multiplying in long, which avoids both
            // division and int overflow.
            if ((long) bitmap.getWidth() * height > (long) bitmap.getHeight() * width) {
                // Image wider than the canvas: keep its full height and cut the sides. A 1000x500
                // image on a 500x1000 canvas gives w = 500*500/1000 = 250 and src (375, 0, 625,
                // 500).
                int w = bitmap.getHeight() * width / height;
                src = new Rect((bitmap.getWidth() - w) / 2, 0, (bitmap.getWidth() + w) / 2, bitmap.getHeight());
            } else {
                // Image taller than, or the same shape as, the canvas: keep its full width. A
                // 500x1000 image on a 1000x500 canvas gives h = 250 and src (0, 375, 500, 625).
                int h = bitmap.getWidth() * height / width;
                src = new Rect(0, (bitmap.getHeight() - h) / 2, bitmap.getWidth(), (bitmap.getHeight() + h) / 2);
            }
            canvas.drawBitmap(bitmap, src, new Rect(0, 0, width, height), null);
            // The file is decoded again on every frame and the bitmap is freed once it has been
            // drawn.
            bitmap.recycle();
        }
    }
}
