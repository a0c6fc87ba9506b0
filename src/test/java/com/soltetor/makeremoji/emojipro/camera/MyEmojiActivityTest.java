/*
 * Robolectric tests for the screen that lists saved images from two folders under
 * Pictures/emoji_maker, and for the preview and wallpaper flows it starts. Helpers write
 * single-colour 8×8 PNGs into those folders, so each file is identified by its colour. shown()
 * reads the colour a grid or pager cell actually renders, idling the main looper while Glide
 * loads. Each test builds a fresh activity with start() after writing files. Started intents are
 * read back from the shadow activity instead of launching the next screen. The one exception is
 * the preview screen, which is built from the captured intent so it gets whatever extras the grid
 * passed.
 */
package com.soltetor.makeremoji.emojipro.camera;

import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.FontItem;
import com.soltetor.makeremoji.emojipro.wallpaper.LiveWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEmojiActivityTest {

    /**
     * Path of one folder inside emoji_maker under the public Pictures directory; the activity
     * under test lists the wallpaper and emoji folders there.
     */
    private static File dir(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_maker/" + name);
    }

    /**
     * Writes one 8×8 PNG per colour, named by the colour's int value, so Color.RED (-65536)
     * becomes -65536.png. mkdirs creates the folder chain if it is missing.
     */
    private static void png(String folder, int... colors) throws Exception {
        dir(folder).mkdirs();
        for (int c : colors) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            try (FileOutputStream o = new FileOutputStream(new File(dir(folder), c + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
    }

    /**
     * Reads the top-left pixel, which is the whole file's colour because png() fills every pixel
     * with one colour.
     */
    private static int color(String path) {
        return BitmapFactory.decodeFile(path).getPixel(0, 0);
    }

    /** Centre colour of what the view shows, waiting for Glide's threads. */
    private static int shown(ImageView iv) throws Exception {
        // Polls up to 200 times, 30 ms apart, because Glide decodes off the main thread; each pass
        // also advances the main looper by a second so the posted result can land. A drawable
        // still missing after the loop makes the next lines fail with a NullPointerException.
        for (int i = 0; i < 200 && iv.getDrawable() == null; i++) {
            Thread.sleep(30);
            idle();
        }
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Bounds are forced to 8×8 so the drawable fills the bitmap whatever its intrinsic size,
        // and the centre pixel (4, 4) then carries its colour.
        iv.getDrawable().setBounds(0, 0, 8, 8);
        iv.getDrawable().draw(new Canvas(b));
        return b.getPixel(4, 4);
    }

    private static void idle() {
        // Runs every main-looper task due within one simulated second, covering posted and delayed
        // UI work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Link held by the grid's adapter item at that position; tests pass it to color() as a file
     * path.
     */
    private static String link(GridView g, int i) {
        return ((FontItem) g.getItemAtPosition(i)).getLink();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist and are
     * laid out before any assertion.
     */
    private static MyEmojiActivity start() {
        return Robolectric.buildActivity(MyEmojiActivity.class).setup().get();
    }

    @Test
    public void gridsShowFilesInReverseListOrderAndEmptyFoldersShowLabels() throws Exception {
        // With both folders empty, the two entry labels show and the set-wallpaper button stays
        // hidden: i < 2 is true for the labels and false for the button.
        MyEmojiActivity a = start();
        int[] labels = {R.id.tv_entry_photo, R.id.tv_entry_emoji, R.id.tv_set_wallpaper};
        for (int i = 0; i < 3; i++) {
            assertEquals(i < 2, vis(a, labels[i]) == VISIBLE);
        }

        png("wallpaper", Color.RED, Color.GREEN, Color.BLUE);
        png("emoji", Color.YELLOW, Color.CYAN);
        // Built again after writing files; now only index 2, the button, is visible.
        a = start();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, vis(a, labels[i]) == VISIBLE);
        }
        int[] grids = {R.id.gv_photo, R.id.gv_emoji};
        for (int k = 0; k < 2; k++) {
            GridView g = a.findViewById(grids[k]);
            // The expected order is the reverse of File.listFiles(): if it lists red, green, blue,
            // the grid's first cell must show blue.
            List<File> files = Arrays.asList(dir(k == 0 ? "wallpaper" : "emoji").listFiles());
            Collections.reverse(files);
            for (int i = 0; i < files.size(); i++) {
                assertEquals(color(files.get(i).getPath()), shown(g.getChildAt(i).findViewById(R.id.im_show)));
            }
        }
    }

    @Test
    public void tapOpensPreviewWherePagerAndThumbnailsMoveTogether() throws Exception {
        png("wallpaper", Color.RED, Color.GREEN, Color.BLUE);
        MyEmojiActivity a = start();
        GridView g = a.findViewById(R.id.gv_photo);
        g.performItemClick(g.getChildAt(1), 1, 1);
        PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ViewPager vp = p.findViewById(R.id.homepage_card_view_pager);
        RecyclerView rv = p.findViewById(R.id.rv_show_album);
        checkPreview(g, vp, rv, 1);
        vp.setCurrentItem(2);
        checkPreview(g, vp, rv, 2);
        // Tapping the first thumbnail must move the pager back to page 0.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_preview_album).performClick();
        checkPreview(g, vp, rv, 0);

        // The edit button opens the editor with the current page's link, which is cell 0 after the
        // thumbnail tap.
        click(p, R.id.im_edit);
        Intent edit = shadowOf(p).getNextStartedActivity();
        assertEquals(WallpaperEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(link(g, 0), edit.getStringExtra("wallpaper_edit"));
    }

    /**
     * Checks that every page the pager has attached shows the image for its position, and that
     * only the thumbnail at pos is widened.
     */
    private static void checkPreview(GridView g, ViewPager vp, RecyclerView rv, int pos) throws Exception {
        // the frames ending the pager's scroll
        idle();
        vp.computeScroll();
        vp.computeScroll();
        idle();
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            // off is the page's distance in pixels from the visible page; dividing by the pager
            // width gives an index offset. With pos 1 and a page one width to the right, that page
            // must show link(g, 2).
            int off = page.getLeft() - vp.getScrollX();
            assertEquals(color(link(g, pos + off / vp.getWidth())), shown(page.findViewById(R.id.im_item_photo)));
        }
        for (int i = 0; i < 3; i++) {
            View thumb = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.im_preview_album);
            // The selected thumbnail is p50dp wide and the others p45dp, so the strip follows the
            // pager.
            assertEquals(rv.getResources().getDimensionPixelSize(i == pos ? R.dimen.p50dp : R.dimen.p45dp), thumb.getWidth());
        }
    }

    /** Marker resource of each wallpaper cell, 0 when hidden. */
    private static int[] markers(GridView g) {
        // Lets pending UI work from the taps run before the cells are read.
        idle();
        int[] r = new int[g.getChildCount()];
        for (int i = 0; i < r.length; i++) {
            ImageView m = g.getChildAt(i).findViewById(R.id.im_choose);
            // getCreatedFromResId identifies the drawable by the resource it was inflated from.
            r[i] = m.getVisibility() == VISIBLE ? shadowOf(m.getDrawable()).getCreatedFromResId() : 0;
        }
        return r;
    }

    private static void tap(GridView g, int... cells) {
        for (int i : cells) {
            // The position also serves as the item id.
            g.performItemClick(g.getChildAt(i), i, i);
        }
    }

    @Test
    public void selectionTogglesMarkersBackLeavesItEmptyOkAsks() throws Exception {
        png("wallpaper", Color.RED, Color.GREEN);
        MyEmojiActivity a = start();
        GridView g = a.findViewById(R.id.gv_photo);
        int on = R.drawable.ic_checked_album, off = R.drawable.im_not_choose_album;
        // Entering selection mode reveals the OK button.
        click(a, R.id.tv_set_wallpaper);
        assertEquals(VISIBLE, vis(a, R.id.tv_ok));
        // Taps toggle: cell 1 on, cell 0 on, cell 1 off, which leaves {checked, unchecked}.
        tap(g, 1, 0, 1);
        assertArrayEquals(new int[] {on, off}, markers(g));
        // Back leaves selection mode and hides every marker; a later tap then opens the preview
        // instead of selecting.
        a.onBackPressed();
        assertArrayEquals(new int[] {0, 0}, markers(g));
        tap(g, 0);
        assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.tv_set_wallpaper);
        // OK with nothing chosen only shows a toast.
        click(a, R.id.tv_ok);
        assertEquals("Please choose image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okSetsOneImageAsWallpaperAndSeveralAsLiveWallpaper() throws Exception {
        png("wallpaper", Color.RED, Color.GREEN, Color.BLUE);
        MyEmojiActivity a = start();
        GridView g = a.findViewById(R.id.gv_photo);
        click(a, R.id.tv_set_wallpaper);
        // A single chosen image is applied directly as the system wallpaper.
        tap(g, 1);
        click(a, R.id.tv_ok);
        Bitmap set = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(color(link(g, 1)), set.getPixel(0, 0));

        click(a, R.id.tv_set_wallpaper);
        // Cells tapped as 2 then 0 are stored as a JSON list in grid order, 0 then 2. The live
        // wallpaper service is started, and the system's live wallpaper picker is opened pointing
        // at it.
        tap(g, 2, 0);
        click(a, R.id.tv_ok);
        assertEquals(new Gson().toJson(Arrays.asList(link(g, 0), link(g, 2))),
                a.getSharedPreferences("name_share", 0).getString("key_link_wallpaper", null));
        ComponentName live = new ComponentName(a, LiveWallpaperService.class);
        assertEquals(live, shadowOf(a).getNextStartedService().getComponent());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(live, preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
