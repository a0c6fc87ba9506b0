/*
 * Robolectric tests for the wallpaper editor. They cover loading an image from the gallery, an
 * intent extra or a wallpaper site, then the filter, image brush, text brush, emoji sticker and
 * save modes. Before each test, the "wallpaper_site" preference is pointed at an unreachable
 * address, because the editor fetches site thumbnails as it starts. Site tests start a local HTTP
 * server and point the preference there instead. Images are PNGs with two coloured halves, fed in
 * through onActivityResult or a file path. Results are read from the editor's fields, some by
 * reflection, after polling the main looper with until().
 */
package com.soltetor.makeremoji.emojipro.camera;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;
import com.soltetor.makeremoji.emojipro.ui.StickerView;
import com.sun.net.httpserver.HttpServer;

import org.dmfs.android.colorpicker.ColorPickerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import wallpapersite.WallpaperSiteServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEditActivityTest {
    WallpaperEditActivity a;
    File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    // The editor loads site thumbnails at start: no site unless a test starts the stand-in
    @Before
    public void site() {
        // Loopback port 1, so no site answers the start-up fetch.
        site("http://127.0.0.1:1");
    }

    static void site(String url) {
        // commit() writes synchronously, so the value is in place before the next activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("name_share", 0).edit()
                .putString("wallpaper_site", url).commit();
    }

    void start(Intent i) {
        a = Robolectric.buildActivity(WallpaperEditActivity.class, i).setup().get();
    }

    static void until(Callable<Boolean> c) throws Exception {
        // Polls up to 200 times, 20 ms apart, advancing the main looper 20 ms each pass; the final
        // assert fails the test if the condition never holds.
        for (int i = 0; i < 200 && !c.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(c.call());
    }

    /**
     * Fills the bitmap with right, then paints columns 0 to w/2 with left: 200×20 with RED, BLUE
     * gives red below x 100 and blue from 100 on.
     */
    static File png(File dir, String name, int w, int h, int left, int right) throws Exception {
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Paint p = new Paint();
        p.setColor(left);
        new Canvas(b).drawRect(0, 0, w / 2, h, p);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    Intent image(int w, int h, int left, int right) throws Exception {
        // Named by size, such as 40x30.png, in the activity's cache dir, so a later call with the
        // same size overwrites the file.
        return new Intent().setData(Uri.fromFile(png(a.getCacheDir(), w + "x" + h + ".png", w, h, left, right)));
    }

    void load(int w, int h, int left, int right) throws Exception {
        // Delivers the image as a successful result (-1 is RESULT_OK) for request 100, the code
        // the gallery chooser uses.
        a.onActivityResult(100, -1, image(w, h, left, right));
        until(() -> a.imWallpaper.getBitmap() != null);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    void clickItem(int pos) throws Exception {
        // The holder exists only once the RecyclerView has laid that position out, which can lag
        // behind an adapter update.
        until(() -> a.recyclerView.findViewHolderForAdapterPosition(pos) != null);
        a.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.im_item_wallpaper).performClick();
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Group a's brushes are pink stars
    static boolean pink(int c) {
        // A loose check, so that anti-aliased star pixels still count: strong red and little
        // green.
        return red(c) > 200 && green(c) < 120;
    }

    static String text(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_loading)).getText().toString();
    }

    @Test
    public void galleryPickAndOpenedFileLoadTheImage() throws Exception {
        start(null);
        // Both the placeholder and item 0 in background mode open the gallery chooser, so two
        // chooser intents are queued; the second one is answered.
        click(R.id.ll_no_image);
        click(R.id.rb_background);
        clickItem(0);
        IntentForResult pick = null;
        for (int i = 0; i < 2; i++) {
            pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
            assertEquals(100, pick.requestCode);
        }
        shadowOf(a).receiveResult(pick.intent, -1, image(40, 30, RED, RED));
        until(() -> a.imWallpaper.getBitmap() != null);
        assertEquals(40, a.imWallpaper.getBitmap().getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_image).getVisibility());
        File f = png(a.getCacheDir(), "e.png", 20, 50, RED, RED);
        // A path in the "wallpaper_edit" extra is loaded at start, with no picker.
        start(new Intent().putExtra("wallpaper_edit", f.getPath()));
        until(() -> a.imWallpaper.getBitmap() != null);
        assertEquals(50, a.imWallpaper.getBitmap().getHeight());
    }

    @Test
    public void siteThumbnailsPageOnAndTheTappedOneLoads() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site");
        // Widths 30 to 41 identify the files: a width w means file w(w−30).png, so width 37 means
        // w7.png.
        for (int i = 0; i < 12; i++) png(dir, "w" + i + ".png", 30 + i, 20, BLUE, BLUE);
        WallpaperSiteServer server = new WallpaperSiteServer(dir, 0);
        server.start();
        try {
            site(server.getBaseUrl());
            start(null);
            // The first page gives 13 entries, one more than the site's 12 images.
            until(() -> a.arrMode.size() == 13);
            click(R.id.rb_background);
            until(() -> a.recyclerView.getChildCount() > 0);
            ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
            NetworkInfo net = cm.getActiveNetworkInfo();
            // With no active network, scrolling to the end loads no further page.
            shadowOf(cm).setActiveNetworkInfo(null);
            a.recyclerView.scrollBy(2000, 0);
            assertEquals(1, a.page);
            shadowOf(cm).setActiveNetworkInfo(net);
            // Once the network is back, a small scroll loads the next 12.
            a.recyclerView.scrollBy(-5, 0);
            until(() -> a.arrMode.size() == 25);
            int pos = a.lm.findLastVisibleItemPosition();
            clickItem(pos);
            // Tapping a site thumbnail shows a loading dialog, which is dismissed once its image
            // is in the view.
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Loading...", text(d));
            until(() -> a.imWallpaper.getBitmap() != null);
            assertFalse(d.isShowing());
            int w = a.imWallpaper.getBitmap().getWidth();
            assertTrue(a.arrMode.get(pos).getLink().endsWith("/w" + (w - 30) + ".png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void siteAnchorsKeepTheirOwnThumbnails() throws Exception {
        // The first anchor has no img, the second has one.
        byte[] page = ("<div class=postimagesbox><ul class=postul><li class=postli><div class=thumbs>"
                + "<a href=/w/1></a><a href=/w/2><img src=/t/2></a></div></li></ul></div>").getBytes();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.getResponseHeaders().set("Content-Type", "text/html");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        server.start();
        try {
            site("http://127.0.0.1:" + server.getAddress().getPort());
            start(null);
            // The entries stay in the list after the server stops.
            until(() -> a.arrMode.size() == 3);
        } finally {
            server.stop(0);
        }
        // An anchor without an img gets an empty link, not another anchor's thumbnail; the second
        // anchor keeps its img src as link and its href as linkImage.
        assertEquals("", a.arrMode.get(1).getLink());
        assertEquals("/t/2", a.arrMode.get(2).getLink());
        assertEquals("/w/2", a.arrMode.get(2).getLinkImage());
    }

    @Test
    public void filterModeHandsTheTappedFilterToGpuImage() throws Exception {
        start(null);
        // Without an image, each of the four modes refuses with a toast.
        for (int id : new int[]{R.id.rb_filter_image, R.id.rb_brush_image, R.id.rb_brush_text, R.id.rb_emoji}) click(id);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Please pick Background", ShadowToast.getTextOfLatestToast());
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in reqGlEsVersion's encoding, which GPUImage requires.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf(a.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gles2);
        load(60, 60, RED, RED);
        click(R.id.rb_filter_image);
        assertEquals(16, a.arrMode.size());
        assertTrue(a.arrMode.get(3).getLink().endsWith("/filterpaper/03_contrast.png"));
        try {
            clickItem(3);
        } catch (UnsatisfiedLinkError noEgl) {
            // getBitmapWithFilterApplied renders through EGL, which Robolectric lacks
        }
        // The tapped filter has been handed to GPUImage even though rendering failed.
        assertTrue(get(get(a.imWallpaper, "gpuImage"), "mFilter") instanceof GPUImageContrastFilter);
        // Item 0 restores the original bitmap object itself.
        clickItem(0);
        assertSame(a.imWallpaper.getBmOri(), a.imWallpaper.getBitmap());
    }

    @Test
    public void brushModeStampsTheChosenGroupWhereTouched() throws Exception {
        start(null);
        load(400, 300, WHITE, WHITE);
        click(R.id.rb_brush_image);
        String letters = "";
        int n = 0;
        for (WallpaperItem it : a.arrMode) {
            // Keeps the first character after the link's last slash, which names the brush group.
            String l = it.getLink().replaceAll(".*/", "").substring(0, 1);
            letters += l;
            for (String p : it.getArrBrush()) {
                assertTrue(p.contains("/brush/" + l));
                n++;
            }
        }
        assertEquals("abc", letters);
        // Together, the groups list as many brushes as the brush asset folder holds.
        assertEquals(a.getAssets().list("brush").length, n);
        assertTrue(a.arrMode.get(0).isChoose());
        until(() -> a.seekBar.getWidth() > 0);
        // Pressing the seek bar at its right end selects the largest size and shows a preview of
        // the brush.
        touch(a.seekBar, ACTION_DOWN, a.seekBar.getWidth(), 5);
        // The preview draws the brush as a 160-pixel square in its 200-pixel middle
        until(() -> a.brushPreview.getWidth() == 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        a.brushPreview.draw(new Canvas(b));
        assertTrue(pink(b.getPixel(100, 30)));
        touch(a.seekBar, ACTION_UP, a.seekBar.getWidth(), 5);
        assertEquals(View.GONE, a.brushPreview.getVisibility());
        // The image is drawn in rect, with bars around it: (300, 200) in the image; a 160-pixel
        // star of group a from (220, 120)
        Rect r = (Rect) get(a.imWallpaper, "rect");
        // A top offset above 50 shows the 4:3 image has bars above and below it.
        assertTrue(r.top > 50);
        touch(a.rlWallpaper, ACTION_DOWN, r.left + r.width() * 3 / 4f, r.top + r.height() * 2 / 3f);
        // A stamp replaces the bitmap, so a bitmap that differs from the original shows the touch
        // was applied.
        until(() -> a.imWallpaper.getBitmap() != a.imWallpaper.getBmOri());
        b = a.imWallpaper.getBitmap();
        // Row 121 lies inside the stamp's square yet stays white while row 140 is pink, so the
        // star, not its whole square, is painted.
        assertEquals(WHITE, b.getPixel(300, 121));
        assertTrue(pink(b.getPixel(300, 140)));
    }

    @Test
    public void textBrushWritesTheTextAlongTheStroke() throws Exception {
        start(null);
        load(200, 200, WHITE, WHITE);
        click(R.id.rb_brush_text);
        click(R.id.im_text_input);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_text_input)).setText("Hi");
        // Typed text is taken from the input dialog, which closes on OK.
        d.findViewById(R.id.tv_ok_text_input).performClick();
        assertFalse(d.isShowing());
        click(R.id.im_text_color);
        IntentForResult color = shadowOf(a).getNextStartedActivityForResult();
        // Request 102 opens the colour picker; the returned colour is applied to the preview's
        // paint.
        assertEquals(102, color.requestCode);
        shadowOf(a).receiveResult(color.intent, -1, new Intent().putExtra(ColorPickerActivity.EXTRA_COLOR, RED));
        assertEquals(RED, ((Paint) get(a.brushPreview, "paint")).getColor());
        click(R.id.im_text_font);
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.lv_font);
        // The font dialog lists three fonts; item 1 selects DejaVuSerif by its asset path.
        assertEquals(3, fonts.getCount());
        fonts.performItemClick(null, 1, 1);
        assertEquals("fonts/DejaVuSerif.ttf", a.viewTextBrush.getTypeName());
        until(() -> a.seekBar.getWidth() > 0);
        touch(a.seekBar, ACTION_DOWN, a.seekBar.getWidth(), 5);
        touch(a.rlWallpaper, ACTION_DOWN, 10, 150);
        touch(a.rlWallpaper, ACTION_MOVE, 300, 150);
        // The maximum seek value gives the stroke's first paint a text size of 180.
        assertEquals(180f, ((List<Paint>) get(a.viewTextBrush, "arrPaint")).get(0).getTextSize(), 0);
        Bitmap b = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        a.viewTextBrush.draw(new Canvas(b));
        int[] px = new int[320 * 300];
        b.getPixels(px, 0, 320, 0, 0, 320, 300);
        int red = 0;
        // Counts exact RED pixels only; more than 500 shows that text was drawn along the stroke.
        for (int p : px) red += p == RED ? 1 : 0;
        assertTrue(red > 500);
        // Undo removes the only stroke, so the view draws nothing and the bitmap matches a fresh
        // transparent one.
        click(R.id.im_text_undo);
        b.eraseColor(0);
        a.viewTextBrush.draw(new Canvas(b));
        assertTrue(b.sameAs(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void emojiStickersAddMoveScaleRotateAndDelete() throws Exception {
        // A file where the emoji folder should be: nothing can be listed from it
        File folder = new File(pics, "emoji_maker/emoji");
        // A plain file at this path makes listing the emoji folder fail, which the editor reports
        // with a toast.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        start(null);
        load(100, 100, WHITE, WHITE);
        click(R.id.rb_emoji);
        clickItem(0);
        assertEquals("Not Emoji", ShadowToast.getTextOfLatestToast());
        folder.delete();
        // Replaced by a real folder holding one 60×60 green image, then a fresh editor.
        png(folder, "m.png", 60, 60, GREEN, GREEN);
        start(null);
        load(100, 100, WHITE, WHITE);
        click(R.id.rb_emoji);
        clickItem(0);
        // Emoji item 0 opens the grid of saved emoji, and tapping its one cell adds a sticker as
        // the layout's third child.
        until(() -> a.gvCreateEmoji.getChildCount() == 1);
        a.gvCreateEmoji.performItemClick(a.gvCreateEmoji.getChildAt(0), 0, 0);
        until(() -> a.rlWallpaper.getChildCount() == 3);
        clickItem(1);
        until(() -> a.rlWallpaper.getChildCount() == 4);
        StickerView s1 = (StickerView) a.rlWallpaper.getChildAt(2), s2 = (StickerView) a.rlWallpaper.getChildAt(3);
        assertTrue(s2.isInEdit() && !s1.isInEdit());
        // The sticker's own Matrix object, so later getValues calls see its updates.
        Matrix m = (Matrix) get(s2, "mMatrix");
        float[] v = new float[9], pt = {32, 32};
        m.getValues(v);
        // Maps sticker-space (32, 32) to layout coordinates in place; the drag starts there.
        m.mapPoints(pt);
        touch(a.rlWallpaper, ACTION_DOWN, pt[0], pt[1]);
        touch(a.rlWallpaper, ACTION_MOVE, pt[0] + 20, pt[1] + 10);
        touch(a.rlWallpaper, ACTION_UP, pt[0] + 20, pt[1] + 10);
        float x = v[2], scale = v[0];
        m.getValues(v);
        // Dragging the body by (20, 10) moves the x translation by 20.
        assertEquals(x + 20, v[2], 0.01);
        // Dragging sticker-space (64, 64) 40 pixels right scales the sticker by more than 1.2 and
        // rotates it, as v[3], the skew-y entry, turns negative.
        m.mapPoints(pt, new float[]{64, 64});
        touch(a.rlWallpaper, ACTION_DOWN, pt[0], pt[1]);
        touch(a.rlWallpaper, ACTION_MOVE, pt[0] + 40, pt[1]);
        touch(a.rlWallpaper, ACTION_UP, pt[0] + 40, pt[1]);
        m.getValues(v);
        assertTrue(m.mapRadius(1) > 1.2 * scale && v[3] < 0);
        // A tap at sticker-space (0, 0) removes the sticker from the layout.
        m.mapPoints(pt, new float[]{0, 0});
        touch(a.rlWallpaper, ACTION_DOWN, pt[0], pt[1]);
        assertEquals(-1, a.rlWallpaper.indexOfChild(s2));
    }

    @Test
    public void saveWritesTheLayoutAndSetsItAsWallpaper() throws Exception {
        start(null);
        click(R.id.im_save_wallpaper);
        assertEquals("No Image", ShadowToast.getTextOfLatestToast());
        load(200, 20, RED, BLUE);
        click(R.id.im_save_wallpaper);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Saving...", text(d));
        // The save runs with the dialog up, and its dismissal marks the end.
        until(() -> !d.isShowing());
        File[] saved = new File(pics, "emoji_maker/wallpaper").listFiles();
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(a.rlWallpaper.getWidth(), b.getWidth());
        // The saved file is as wide as the layout, and red where the image's left half lies.
        assertEquals(RED, b.getPixel(80, b.getHeight() / 2));
        // Above the image its blurred copy: red and blue run together where they meet
        int c = b.getPixel(160, 20);
        assertTrue(red(c) > 60 && blue(c) > 60);
        // The same picture is set as the system wallpaper.
        assertTrue(b.sameAs(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }
}
