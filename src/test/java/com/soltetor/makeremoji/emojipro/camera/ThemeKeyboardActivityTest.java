/*
 * Robolectric tests for the keyboard theme screen, whose tabs store a colour, gallery image, asset
 * background, style or font in the ThemeManager singleton's theme and announce it by local
 * broadcast. start() clears the singleton, builds the activity, records every "custom_name" and
 * "setFonts" broadcast in sent, and waits for the font grid's adapter. Grid taps go through
 * performItemClick. The resulting check mark is read from a view the adapter builds afresh, so it
 * reflects the adapter's state.
 */
package com.soltetor.makeremoji.emojipro.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.BackgroundKeyboard;
import com.soltetor.makeremoji.emojipro.dialog.Theme;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeKeyboardActivityTest {
    private ThemeKeyboardActivity a;
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // mIntance is static, and Robolectric does not reset application statics between tests, so
        // the previous test's theme would otherwise carry over.
        ThemeManager.mIntance = null;
        a = Robolectric.buildActivity(ThemeKeyboardActivity.class).setup().get();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                sent.add(i);
            }
        };
        // One receiver is registered under both actions, so sent keeps their arrival order.
        LocalBroadcastManager.getInstance(a).registerReceiver(r, new IntentFilter("custom_name"));
        LocalBroadcastManager.getInstance(a).registerReceiver(r, new IntentFilter("setFonts"));
        final GridView fonts = a.findViewById(R.id.gvFont);
        // The font grid gets its adapter after asynchronous loading, so setup waits for it.
        waitFor(() -> fonts.getAdapter() != null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart, idling the main looper so background results posted
        // to it are delivered; the final assert fails the test if the condition never holds.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private BackgroundKeyboard bg() {
        return ThemeManager.getmIntance(a).getObjectTheme().getBackgroundKeyboard();
    }

    // taps an item of the grid, returns whether its check mark then shows
    private boolean tap(int grid, int pos) {
        GridView g = a.findViewById(grid);
        // The position also serves as the item id.
        g.performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        View item = g.getAdapter().getView(pos, null, g);
        // The colour grid names its check mark im_choose_color, the other grids imChoose; 0 is
        // View.VISIBLE.
        return item.findViewById(grid == R.id.gvColor ? R.id.im_choose_color : R.id.imChoose).getVisibility() == 0;
    }

    private void clicks(int id) {
        a.findViewById(id).performClick();
        // Each tab switch gets a simulated second of main-looper time to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void colourTapStoresColour() {
        // Starts from a theme with all three image flags set, so the test can see the colour tap
        // clear them.
        Theme t = new Theme();
        t.getBackgroundKeyboard().setBackground(true);
        t.getBackgroundKeyboard().setIsAssets(true);
        t.getBackgroundKeyboard().setIsDrawable(true);
        ThemeManager.getmIntance(a).saveData(t);
        assertEquals(36, ((GridView) a.findViewById(R.id.gvColor)).getAdapter().getCount());
        assertTrue(tap(R.id.gvColor, 3));
        BackgroundKeyboard b = bg();
        // Colour 3 of the 36-entry palette is stored as this hex string, and choosing a colour
        // turns off the background, asset and drawable modes.
        assertEquals("#ff1565c0", b.getmColor_bg());
        assertFalse(b.isBackground() || b.isAssets() || b.isDrawable());
        assertEquals("custom_name", sent.get(0).getAction());
        assertEquals(a.getString(R.string.Successfulinstallations), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickIsCroppedAndStored() throws Exception {
        clicks(R.id.tvChoosebackgroundFromGalery);
        // The add button starts Crop's picker for a result.
        a.findViewById(R.id.imgAddImage).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        // Returning a picked URI makes the activity start Crop's cropper on that URI with a 3:2
        // aspect ratio, writing into the app's external Files folder.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertEquals(3, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(2, crop.intent.getIntExtra("aspect_y", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + a.getPackageName() + "/Files");
        assertEquals(dir, new File(out.getPath()).getParentFile());

        // Writes a 30×20 PNG at the output path so a decodable file exists when the crop result
        // arrives.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // Storing the crop sets background mode, records the output path and broadcasts; these
        // happen asynchronously, hence the polling.
        waitFor(() -> bg().isBackground() && out.getPath().equals(bg().getmPath_bg()) && !sent.isEmpty());

        // A crop error is shown as a toast carrying the message of the Throwable in the "error"
        // extra.
        shadowOf(a).receiveResult(crop.intent, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("crop failed")));
        assertEquals("crop failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetBackgroundAndStyleTapsStoreThem() {
        clicks(R.id.tvChooseBackgroundFromAssets);
        // Item 1 of the asset tab is stored as bg_2.png, so the asset file numbers start at 1.
        assertTrue(tap(R.id.gvBackgroundFromAssets, 1));
        assertTrue(bg().isAssets());
        assertEquals("keyboard/bg_theme/bg_2.png", bg().getmPath_bg());

        // The style tab reuses the same grid with 16 entries; item 15 becomes theme_16 and
        // switches to drawable mode.
        clicks(R.id.tvChooseStyle);
        assertEquals(16, ((GridView) a.findViewById(R.id.gvBackgroundFromAssets)).getAdapter().getCount());
        assertTrue(tap(R.id.gvBackgroundFromAssets, 15));
        BackgroundKeyboard b = bg();
        assertEquals("theme_16", b.getmStyleKeyboard());
        assertTrue(b.isDrawable() && !b.isAssets() && !b.isBackground());
        // One broadcast for each stored choice: the asset background and the style.
        assertEquals(2, sent.size());
    }

    @Test
    public void assetTabsWorkBeforeTheAssetsHaveLoaded() {
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is queued in loading instead of run, so the activity comes up with its
        // asset lists unloaded.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        a = Robolectric.buildActivity(ThemeKeyboardActivity.class).setup().get();
        GridView g = a.findViewById(R.id.gvBackgroundFromAssets);
        clicks(R.id.tvChooseBackgroundFromAssets);
        assertTrue(tap(R.id.gvBackgroundFromAssets, 1));
        clicks(R.id.tvChooseStyle);
        // The style grid stays empty until the queued tasks run and their results are idled onto
        // the main looper.
        assertEquals(0, g.getAdapter().getCount());
        loading.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, g.getAdapter().getCount());
    }

    @Test
    public void fontTapStoresFlagAndSendsFont() {
        clicks(R.id.tvChooseFont);
        GridView g = a.findViewById(R.id.gvFont);
        // Item 1 shows its name in its own typeface, loaded from fonts/ in the assets.
        TextView name = g.getAdapter().getView(1, null, g).findViewById(R.id.tv_font_item);
        assertEquals("DejaVuSerif", name.getText().toString());
        assertEquals(Typeface.createFromAsset(a.getAssets(), "fonts/DejaVuSerif.ttf"), name.getTypeface());
        g.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap sets the font flag and broadcasts "setFonts" with the file name and the tapped
        // position.
        assertTrue(bg().isSetFont());
        Intent font = sent.get(0);
        assertEquals("setFonts", font.getAction());
        assertEquals("DejaVuSerif.ttf", font.getStringExtra("nameFont"));
        assertEquals(1, font.getIntExtra("Position", -1));
    }
}
