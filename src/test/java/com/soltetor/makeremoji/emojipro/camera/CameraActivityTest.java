/*
 * Robolectric tests of CameraActivity with native graphics and two shadow cameras whose preview,
 * picture, zoom and focus values are set before each test. Each test calls start, which builds the
 * activity and waits until the emoji pager has an adapter. The tests then read the camera, the GPU
 * filter and sticker bitmaps from private fields by reflection. Helpers click and touch views,
 * feed a JPEG they draw themselves through the camera's picture callback, and read pixels back.
 * From those pixels they check filters, where stickers land, which way the photo faces and which
 * files are saved under Pictures/emoji_maker. timerCyclesAndCaptureSavesPhoto fills the stickers
 * list before shoot reads it.
 */
package com.soltetor.makeremoji.emojipro.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.StickerView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() {
        // Drops any cameras left from an earlier test before adding ids 0 and 1.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Uses the id as the facing value: 0 is the back camera and 1 the front.
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            Camera c = Camera.open(id);
            Camera.Parameters p = c.getParameters();
            shadowOf(p).addSupportedPreviewSize(1280, 720);
            shadowOf(p).addSupportedPreviewSize(800, 600);
            p.set("picture-size-values", "1600x1200,1920x1080,1024x768");
            p.set("zoom-supported", "true");
            p.set("max-zoom", "10");
            shadowOf(p).setSupportedFocusModes("auto", "macro");
            // Releases each camera after setting it up, so the activity does not find it already
            // open.
            c.release();
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // The pager's adapter is set later, not during setup, so start polls until it appears.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.vpEmoji)).getAdapter() != null);
    }

    private void waitFor(BooleanSupplier cond) throws Exception {
        // Up to 100 rounds, each a 50 ms real sleep for background threads plus 20 ms of looper
        // time, so about 5 s of real time at most. After that the final assert fails if the
        // condition never came true.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(cond.getAsBoolean());
    }

    private Camera camera() {
        // Reads the activity's private fields by name, so renaming them in the activity breaks
        // these tests.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCameraloader"), "mCameraInstance");
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private int resId(ImageView view) {
        // Gives the resource id the drawable was loaded from, so icons can be compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static File pictures(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_maker/" + folder);
    }

    @Test
    public void opensWithCameraSetUpAndReleasesOnPause() throws Exception {
        start();
        Camera c = camera();
        Camera.Parameters p = c.getParameters();
        assertEquals(640, p.getPreviewSize().width);
        assertEquals(1024, p.getPictureSize().width);
        assertEquals("auto", p.getFocusMode());
        assertEquals(90, shadowOf(c).getDisplayOrientation());
        assertTrue(shadowOf(c).isPreviewing());
        controller.pause();
        // Pausing the activity must release the camera.
        assertTrue(shadowOf(c).isReleased());
    }

    // A camera that another app holds once held is set: opening it throws, as on a device
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        static boolean held;

        @Implementation
        protected static Camera open(int id) {
            // Only the back camera, id 0, is refused; the front camera still opens.
            if (held && id == 0) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void opensWhileTheBackCameraIsHeldElsewhere() throws Exception {
        HeldCamera.held = true;
        start();
        // The activity keeps running when the back camera cannot be opened and leaves its camera
        // field null.
        assertNull(camera());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        v(R.id.lnl_Flash).performClick();
        v(R.id.img_Camera).performClick();
        v(R.id.lnl_ChangeCam).performClick();
        // The flash and shutter clicks must not fail without a camera, and switching opens the
        // front camera and starts its preview.
        assertTrue(shadowOf(camera()).isPreviewing());
        HeldCamera.held = false;
    }

    @Test
    public void filterStripAppliesTappedFilter() throws Exception {
        start();
        ViewGroup strip = (ViewGroup) v(R.id.hlvFilter);
        v(R.id.imgFilter).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        // The row holds one child for each file in the filterpaper assets.
        assertEquals(activity.getAssets().list("filterpaper").length, row.getChildCount());
        // Thumbnails load later, so the test waits until every one has a drawable.
        waitFor(() -> shown(row, R.id.imgFrame));
        row.getChildAt(1).performClick();
        // Tapping the second filter must set a sepia filter on the GPU image.
        assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gpuImage"), "mFilter") instanceof GPUImageSepiaFilter);
        RoundedImageView thumb = row.getChildAt(1).findViewById(R.id.imgFrame);
        assertEquals(activity.getResources().getColor(R.color.bg_clay_grape), thumb.getBorderColor());
        // Choosing a filter also saves save_with_filter as true in preferences.
        assertTrue(activity.getSharedPreferences("name_share", 0).getBoolean("save_with_filter", false));
        v(R.id.imgFilter).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    // Every item of the list shows its image
    private static boolean shown(ViewGroup list, int imageId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Any item without an image ends the check as false.
            if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) return false;
        }
        // An empty list also counts as not shown, so a wait cannot end before the items exist.
        return list.getChildCount() > 0;
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(color);
        return p;
    }

    private Bitmap asset(String path) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(path));
    }

    // Opens the pager on a page, waits for every grid's images, taps an emoji; returns the new sticker's bitmap
    private Bitmap tapEmoji(int page, int item) throws Exception {
        ViewPager pager = (ViewPager) v(R.id.vpEmoji);
        v(R.id.imgAddSticker).performClick();
        assertEquals(View.VISIBLE, v(R.id.rltEmoji).getVisibility());
        pager.setCurrentItem(page, false);
        // Passing false makes the page jump without animation; the 100 ms idle lets the pager lay
        // out its pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children. The grid whose left edge equals
            // the pager's scroll offset is the one on screen.
            GridView grid = (GridView) pager.getChildAt(i);
            // Waits until every grid has made a view for each adapter item, so getChildAt(item)
            // below exists.
            waitFor(() -> shown(grid, R.id.imgGridEmoji) && grid.getChildCount() == grid.getAdapter().getCount());
            if (grid.getLeft() == pager.getScrollX()) shown = grid;
        }
        ViewGroup stickers = (ViewGroup) v(R.id.rltSticker);
        int n = stickers.getChildCount();
        shown.getChildAt(item).findViewById(R.id.imgGridEmoji).performClick();
        assertEquals(View.GONE, v(R.id.rltEmoji).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.seekbarZoom).getVisibility());
        assertEquals(n + 1, stickers.getChildCount());
        // The new sticker is added last, at index n, the count taken before the tap.
        return ReflectionHelpers.getField((StickerView) stickers.getChildAt(n), "mBitmap");
    }

    @Test
    public void stickerPagerAddsTappedEmoji() throws Exception {
        start();
        // With nothing saved there are two pages, emoticons and pack.
        assertEquals(2, ((ViewPager) v(R.id.vpEmoji)).getAdapter().getCount());
        assertEquals(Color.BLACK, ((CirclePageIndicator) v(R.id.circle_indicator)).getFillColor());
        assertTrue(asset("emoji/emoticons/emoticon_1.png").sameAs(tapEmoji(0, 0)));
        assertTrue(asset("emoji/pack/pack_2.png").sameAs(tapEmoji(1, 1)));
        File dir = pictures("emoji");
        dir.mkdirs();
        Bitmap saved = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "e.png"))) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        // After an emoji is saved, a third page appears in front and moves emoticons to page 1 and
        // pack to page 2.
        assertEquals(3, ((ViewPager) v(R.id.vpEmoji)).getAdapter().getCount());
        assertTrue(saved.sameAs(tapEmoji(0, 0)));
        assertTrue(asset("emoji/emoticons/emoticon_2.png").sameAs(tapEmoji(1, 1)));
        assertTrue(asset("emoji/pack/pack_1.png").sameAs(tapEmoji(2, 0)));
    }

    // The strongest primary colour of a pixel (the photo went through JPEG)
    private static int tone(Bitmap bm, int x, int y) {
        int p = bm.getPixel(x, y);
        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        // Returns a colour only when it is strictly larger than the other two, so noise from JPEG
        // is tolerated. For example, (250, 3, 8) gives RED.
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }

    // Takes a photo with img_Camera after waitMs and hands PictureSaver a 640x480 JPEG, red top, blue bottom
    private Bitmap shoot(long waitMs) throws Exception {
        Camera c = camera();
        v(R.id.img_Camera).performClick();
        // With no wait, autofocus is requested as soon as the button is clicked. With a timer it
        // is not requested until the delay has passed.
        assertEquals(waitMs == 0, shadowOf(c).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        // Completes autofocus so the capture can go on.
        shadowOf(c).invokeAutoFocusCallback(true, c);
        Bitmap jpeg = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        jpeg.eraseColor(Color.BLUE);
        new Canvas(jpeg).drawRect(0, 0, 640, 240, paint(Color.RED));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        jpeg.compress(Bitmap.CompressFormat.JPEG, 100, out);
        ((Camera.PictureCallback) ReflectionHelpers.getField(c, "mJpegCallback")).onPictureTaken(out.toByteArray(), c);
        assertEquals(View.VISIBLE, v(R.id.rltPicture).getVisibility());
        Bitmap photo = ((BitmapDrawable) ((ImageView) v(R.id.imgPicture)).getDrawable()).getBitmap();
        // The 640x480 landscape frame comes back as 480x640, turned a quarter turn.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // Each sticker sits where it sat over the 3:4 preview, 2:1 as its bitmap: 160x80 in the photo
        View preview = v(R.id.camera_preview_view);
        for (float[] centre : stickers) {
            // Maps the sticker's centre from preview coordinates to photo pixels. A centre 180 px
            // into a preview 360 px wide gives x = 180*480/360 = 240.
            int x = (int) ((centre[0] - preview.getLeft()) * 480 / preview.getWidth());
            int y = (int) ((centre[1] - preview.getTop()) * 640 / preview.getHeight());
            // The 20x10 sticker must appear 160x80, so from its centre there are 80 green pixels
            // each way across and 40 each way down, within 3 pixels for JPEG edges.
            assertEquals(80, run(photo, x, y, 1, 0), 3);
            assertEquals(80, run(photo, x, y, -1, 0), 3);
            assertEquals(40, run(photo, x, y, 0, 1), 3);
            assertEquals(40, run(photo, x, y, 0, -1), 3);
        }
        return photo;
    }

    // The sticker centres over the sticker layer
    private final List<float[]> stickers = new ArrayList<>();

    // How many green pixels from (x, y) on, a step (dx, dy) each
    private static int run(Bitmap bm, int x, int y, int dx, int dy) {
        int n = 0;
        while (tone(bm, x + n * dx, y + n * dy) == Color.GREEN) n++;
        return n;
    }

    @Test
    public void timerCyclesAndCaptureSavesPhoto() throws Exception {
        start();
        // Idles 1.5 s before completing the pending autofocus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        ImageView timer = (ImageView) v(R.id.imgTimeCam);
        // Each click moves to the next icon: 3 s, 4 s, 5 s and then back to none.
        for (int icon : new int[] {R.drawable.carema_index_btn_time_3s_normal, R.drawable.carema_index_btn_time_4s_normal,
                R.drawable.carema_index_btn_time_5s_normal, R.drawable.carema_index_btn_time_none_normal}) {
            timer.performClick();
            assertEquals(icon, resId(timer));
        }
        // Two stickers: one left in the middle, one dragged down and left
        Bitmap sticker = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        View layer = v(R.id.rltSticker);
        for (int i = 0; i < 2; i++) {
            activity.addStickerView(sticker);
            shadowOf(Looper.getMainLooper()).idle();
        }
        float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
        // Dragging from the layer's centre by (-60, +100) moves one of the two stickers and leaves
        // the other in the middle.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx - 60, cy + 100, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx - 60, cy + 100, 0));
        stickers.add(new float[] {cx, cy});
        stickers.add(new float[] {cx - 60, cy + 100});
        Bitmap photo = shoot(0);
        // (432, 40) is near the top right and (32, 40) near the top left. The back camera's photo
        // has red on the right; the front camera's photo below has the two sides swapped.
        assertEquals(Color.RED, tone(photo, 432, 40));
        assertEquals(Color.BLUE, tone(photo, 32, 40));
        // The capture saved exactly one file in the wallpaper folder.
        assertEquals(1, pictures("wallpaper").listFiles().length);
        // The shown photo takes its own touches (here where the switch button sits), and back
        // returns to the live preview
        Camera back = camera();
        View change = v(R.id.lnl_ChangeCam);
        int[] at = new int[2];
        change.getLocationInWindow(at);
        shadowOf(Looper.getMainLooper()).idle();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + change.getWidth() / 2f, at[1] + change.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The touch went to the shown photo, not the switch button, so the camera is still the
        // same instance.
        assertSame(back, camera());
        activity.onBackPressed();
        assertEquals(View.GONE, v(R.id.rltPicture).getVisibility());
        // Back only hides the photo; the activity does not finish.
        assertFalse(activity.isFinishing());
        v(R.id.lnl_ChangeCam).performClick();
        // Turns the front camera's timer to 3 s, so shoot(2000) finds no autofocus requested at
        // the click.
        timer.performClick();
        photo = shoot(2000);
        assertEquals(Color.BLUE, tone(photo, 432, 40));
        assertEquals(Color.RED, tone(photo, 32, 40));
        File[] files = pictures("wallpaper").listFiles();
        assertEquals(2, files.length);
        // listFiles gives no set order, so the new photo may be either file.
        assertTrue(photo.sameAs(BitmapFactory.decodeFile(files[0].getPath())) || photo.sameAs(BitmapFactory.decodeFile(files[1].getPath())));
    }

    @Test
    public void flashSwitchZoomAndTouchFocus() throws Exception {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView flash = (ImageView) v(R.id.imgFlash);
        v(R.id.lnl_Flash).performClick();
        // Without the flash feature the button only shows a toast.
        assertEquals(activity.getString(R.string.not_flash_suport), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        v(R.id.lnl_Flash).performClick();
        // Each tap turns the flash mode on or off and changes the icon to match.
        assertEquals("torch", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.carema_index_btn_flashlight_on_normal, resId(flash));
        v(R.id.lnl_Flash).performClick();
        assertEquals("off", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.carema_index_btn_flashlight_off_normal, resId(flash));
        ((SeekBar) v(R.id.seekbarZoom)).setProgress(4);
        // The seek bar's progress is used as the zoom index without change.
        assertEquals(4, camera().getParameters().getZoom());
        Camera back = camera();
        v(R.id.lnl_ChangeCam).performClick();
        assertTrue(shadowOf(back).isReleased());
        // Switching releases the back camera and opens camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // A touch sets macro focus with one focus area and requests autofocus.
        assertEquals("macro", camera().getParameters().getFocusMode());
        assertEquals(1, camera().getParameters().getFocusAreas().size());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        // The ring is drawn in this colour right after the touch and is gone within a second.
        assertEquals(0xFF29B6F6, ring());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(0xFF29B6F6, ring());
    }

    // The highlight view's pixel on the ring centred on a touch at (200, 200)
    private int ring() {
        View view = v(R.id.drawing_surface);
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bm));
        // (230, 200) is 30 px to the right of the touch point, on the ring.
        return bm.getPixel(230, 200);
    }
}
