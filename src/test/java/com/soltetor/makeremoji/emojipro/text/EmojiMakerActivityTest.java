/*
 * Robolectric tests for the emoji maker screen. A photo is picked through a chooser result and a
 * mask shape is chosen from the mask grid. The mask can then be moved or resized by touch, and
 * saving writes a PNG into a pictures folder that the My Emoji screen lists. The helpers must run
 * in the order start, pickPhoto, pickCircleMask, because each one uses views or state set up by
 * the one before. The checks compare decoded pixels of saved files with the source photo and the
 * circle mask asset, and check the toast shown when a save is refused.
 */
package com.soltetor.makeremoji.emojipro.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.camera.MyEmojiActivity;
import com.soltetor.makeremoji.emojipro.ui.FontItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EmojiMakerActivityTest {
    /**
     * Folder where saved emoji are expected, under the public pictures directory; the refusal test
     * expects it never to be created.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_maker/emoji");
    private EmojiMakerActivity activity;
    private View mask;
    /**
     * Photo last made by pickPhoto(), kept so saved pixels can be compared with it.
     */
    private Bitmap photo;

    private void start() {
        activity = Robolectric.buildActivity(EmojiMakerActivity.class).setup().get();
        mask = activity.findViewById(R.id.mask_image_view);
    }

    // Taps the prompt and answers the chooser with a photo of the view's size, each pixel coding its place
    private void pickPhoto() throws Exception {
        // The photo matches the view's size, so view pixel (x, y) and photo pixel (x, y) line up
        // in the checks.
        int w = mask.getWidth(), h = mask.getHeight();
        photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                photo.setPixel(x, y, 0xFF000000 | x % 256 << 16 | y % 256 << 8 | (x / 256 * 16 + y / 256));
        pickPhoto(photo);
    }

    private void pickPhoto(Bitmap photo) throws Exception {
        // Making the prompt visible first lets a second pick click it again after the first pick
        // hid it.
        activity.findViewById(R.id.tv_pick_photo).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tv_pick_photo).performClick();
        // The click must start a chooser for a result; that result is then answered with a file
        // Uri of the photo, saved into the cache dir.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File f = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG at quality 100 is lossless, so the decoded photo keeps every pixel exactly for
            // comparison.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pick_photo).getVisibility());
    }

    private void pickCircleMask() {
        GridView grid = activity.findViewById(R.id.gv_mask);
        // The grid holds three shapes; the first item's image is taken as the circle, matching the
        // mask_1_circle asset used in the check.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.imgEmoiji).performClick();
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp: a single drag step from the start point straight
        // to the end point.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}})
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
    }

    private void save() {
        activity.findViewById(R.id.tv_save_emoji).performClick();
        // Idling after the click lets the save work and its toast finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesMaskedPhotoAsPngShownInMyEmoji() throws Exception {
        start();
        pickPhoto();
        pickCircleMask();
        save();
        assertEquals(activity.getString(R.string.emoji_saved), ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        Bitmap emoji;
        try (FileInputStream in = new FileInputStream(files[0])) {
            emoji = BitmapFactory.decodeStream(in);
        }
        // The mask is expected to be a 600-pixel square centred in the view, with its top left at
        // (ox, oy); a view 1200 pixels wide would give ox = 300.
        int s = 600, ox = (mask.getWidth() - s) / 2, oy = (mask.getHeight() - s) / 2;
        assertEquals(s, emoji.getWidth());
        Bitmap shape;
        try (InputStream in = activity.getAssets().open("mask/mask_1_circle.png")) {
            shape = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), s, s, false);
        }
        int inside = 0;
        for (int x = 0; x < s; x++)
            for (int y = 0; y < s; y++) {
                // Only fully clear mask pixels must be clear in the emoji, and only fully opaque
                // ones must equal the photo at the same view spot; partly transparent edge pixels
                // are not checked.
                int a = shape.getPixel(x, y) >>> 24;
                if (a == 0) assertEquals(0, emoji.getPixel(x, y) >>> 24);
                if (a == 255) {
                    inside++;
                    assertEquals(photo.getPixel(ox + x, oy + y), emoji.getPixel(x, y));
                }
            }
        // More than half the square must be checked as inside, so the comparison covers a real
        // area.
        assertTrue(inside > s * s / 2);

        // A photo of another shape, blue at its bottom left: the mask placed where the screen shows
        // blue cuts blue only
        Bitmap quarters = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(quarters);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colours[i]);
            canvas.drawRect(i % 2 * 300, i / 2 * 200, i % 2 * 300 + 300, i / 2 * 200 + 200, paint);
        }
        pickPhoto(quarters);
        // The first drag pulls the bottom-right corner 125 pixels up and left, which shrinks the
        // mask; the second drag starts inside the mask and moves it to (50, 460).
        drag(ox + s - 1, oy + s - 1, ox + s - 126, oy + s - 126);
        drag(ox + 10, oy + 10, 50, 460);
        Bitmap screen = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(screen));
        // These four points are expected to lie within the moved mask on screen and to show blue
        // there.
        for (int[] p : new int[][]{{41, 451}, {389, 451}, {41, 799}, {389, 799}})
            assertEquals(Color.BLUE, screen.getPixel(p[0], p[1]));
        // A later time, so the second emoji gets a file name of its own
        SystemClock.sleep(1000);
        save();
        File[] both = dir.listFiles();
        assertEquals(2, both.length);
        // listFiles gives no fixed order, so the new file is the one that is not the first save.
        Bitmap cut = BitmapFactory.decodeFile((both[0].equals(files[0]) ? both[1] : both[0]).getPath());
        for (int x = 0; x < cut.getWidth(); x++)
            for (int y = 0; y < cut.getHeight(); y++)
                if (cut.getPixel(x, y) >>> 24 == 255) assertEquals(Color.BLUE, cut.getPixel(x, y));

        MyEmojiActivity album = Robolectric.buildActivity(MyEmojiActivity.class).setup().get();
        // The empty-album hint hides once saved emoji exist.
        assertEquals(View.GONE, album.findViewById(R.id.tv_entry_emoji).getVisibility());
        GridView grid = album.findViewById(R.id.gv_emoji);
        assertEquals(2, grid.getAdapter().getCount());
        // The album's first item is expected to link to the second entry of the folder listing.
        assertEquals(both[1].getPath(), ((FontItem) grid.getAdapter().getItem(0)).getLink());
    }

    @Test
    public void refusesSaveWithoutPhotoMaskOrWithMaskOffPhoto() throws Exception {
        start();
        // Saving with no photo must be refused with pick_photo_first.
        save();
        assertEquals(activity.getString(R.string.pick_photo_first), ShadowToast.getTextOfLatestToast());
        pickPhoto();
        // A photo without a mask is refused with the same message; a count of 2 proves that a new
        // toast was shown.
        save();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.pick_photo_first), ShadowToast.getTextOfLatestToast());
        pickCircleMask();
        // The handle dragged up and left past the square's own size leaves no square to cut
        int s = 600, ox = (mask.getWidth() - s) / 2 + s - 1, oy = (mask.getHeight() - s) / 2 + s - 1;
        drag(ox, oy, ox - 400, oy - 400);
        save();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.mask_outside), ShadowToast.getTextOfLatestToast());
        // The next drag goes down at (c, c) and moves to x 0 at the same height, where c is half
        // the view's width; this too must be refused with mask_outside.
        int c = mask.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, c}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}})
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], c, 0));
        save();
        assertEquals(activity.getString(R.string.mask_outside), ShadowToast.getTextOfLatestToast());
        // No refused save writes anything, so the folder is never created.
        assertNull(dir.listFiles());
    }
}
