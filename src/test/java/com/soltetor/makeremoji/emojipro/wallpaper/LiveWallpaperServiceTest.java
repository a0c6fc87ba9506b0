/*
 * Robolectric test for the live wallpaper service. It first checks that the manifest declares the
 * service with BIND_WALLPAPER. It then stores solid-colour PNGs, listed as JSON in shared
 * preferences. The checks cover three things: the engine draws each listed image in turn, one per
 * frame tick while it is visible; it shows a changed list at the next draw; and it holds its image
 * while hidden.
 */
package com.soltetor.makeremoji.emojipro.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.google.gson.Gson;
import com.soltetor.makeremoji.emojipro.wallpaper.LiveWallpaperService.SlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /**
     * Writes a 6 by 4 PNG for each colour into the files dir and stores their paths as a JSON
     * array under key_link_wallpaper in name_share; commit writes at once, so the engine reads the
     * new list.
     */
    private static void list(Context c, int... colors) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int color : colors) {
            Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            File f = new File(c.getFilesDir(), color + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            paths.add(f.getPath());
        }
        c.getSharedPreferences("name_share", 0).edit().putString("key_link_wallpaper", new Gson().toJson(paths)).commit();
    }

    /** Colour the engine draws over all of a surface shaped unlike the image. */
    private static int drawn(SlideEngine e) {
        // The surface is 20 by 40, taller than the image's 6 by 4; equal opposite corners show the
        // image covers the whole surface, and the centre gives its colour.
        Bitmap b = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        e.draw(new Canvas(b));
        assertEquals(b.getPixel(0, 0), b.getPixel(19, 39));
        return b.getPixel(10, 20);
    }

    private static void tick() {
        // Advances the main looper by one FRAME_TIME, the period at which the engine is expected
        // to move to the next image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveWallpaperService.FRAME_TIME));
    }

    @Test
    public void declaredEngineShowsListedImagesInTurnAndRereadsTheList() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ResolveInfo r = c.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE)
                .setPackage(c.getPackageName()), PackageManager.GET_META_DATA).get(0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, r.serviceInfo.permission);
        assertEquals(LiveWallpaperService.class.getName(), new WallpaperInfo(c, r).getServiceName());

        list(c, Color.RED, Color.GREEN);
        SlideEngine e = (SlideEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        // Becoming visible starts the slideshow at the first listed image.
        e.onVisibilityChanged(true);
        assertEquals(Color.RED, drawn(e));
        tick();
        assertEquals(Color.GREEN, drawn(e));
        tick();
        assertEquals(Color.RED, drawn(e));
        list(c, Color.BLUE, Color.GREEN);
        // After the list changes, the next draw shows its first image with no tick.
        assertEquals(Color.BLUE, drawn(e));
        // While hidden, a tick does not move on to the next image.
        e.onVisibilityChanged(false);
        tick();
        assertEquals(Color.BLUE, drawn(e));
    }
}
