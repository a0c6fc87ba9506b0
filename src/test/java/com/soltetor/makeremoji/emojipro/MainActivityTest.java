/*
 * Robolectric tests of MainActivity's controls. They open the drawer from imgHome and check that
 * five feature buttons start their screens. They check that the rate-us button shows a toast when
 * nothing can open a link, then opens the web link, then the market link, as handlers are
 * registered for each. A last test gives the device a back camera and a GL configuration, then
 * builds and tears down every activity the package manager lists.
 */
package com.soltetor.makeremoji.emojipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.soltetor.makeremoji.emojipro.camera.CameraActivity;
import com.soltetor.makeremoji.emojipro.camera.MyEmojiActivity;
import com.soltetor.makeremoji.emojipro.camera.WallpaperEditActivity;
import com.soltetor.makeremoji.emojipro.text.EmojiMakerActivity;
import com.soltetor.makeremoji.emojipro.text.KeyboardSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerAndFeatureButtonsOpenTheirScreens() {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.imgHome).performClick();
        // The drawer slides on while it is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 rounds of 20 ms advance 1.2 s of looper time. The drawing after each round lets the
        // drawer's slide go forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            drawer.getRootView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Buttons and screens are paired by array index, so both arrays must keep the same order.
        int[] buttons = {R.id.btnEmojiMacker, R.id.btnEnableKeyboard, R.id.btnCameraEmoji, R.id.btnWallpaper, R.id.btnMyEmoji};
        Class<?>[] screens = {EmojiMakerActivity.class, KeyboardSetupActivity.class, CameraActivity.class,
                WallpaperEditActivity.class, MyEmojiActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // one its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    /**
     * Registers a fake handler for VIEW intents on this uri, so the package manager finds an app
     * that can open it.
     */
    private static void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void policyAndRateUsOpenTheirLinks() {
        String market = "market://details?id=com.soltetor.makeremoji.emojipro";
        String web = "http://play.google.com/store/apps/details?id=com.soltetor.makeremoji.emojipro";
        // With checking on, starting an activity that nothing resolves fails, which sends the
        // first click down the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.rltRateUs).performClick();
        // No handler is registered yet, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You don't have any app that can open this link", ShadowToast.getTextOfLatestToast());

        handle(web);
        activity.findViewById(R.id.rltRateUs).performClick();
        // Only the web link can be opened at this point, so it is the one started.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        handle(market);
        activity.findViewById(R.id.rltRateUs).performClick();
        // Once both links can be opened, the click starts the market link.
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        handle("https://policy.example");
        activity.findViewById(R.id.rltPolicy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example", policy.getDataString());
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device: a back camera and GLES 2, as a phone has
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // The wallpaper editor's site, pointed at this machine where nothing answers
        context.getSharedPreferences("name_share", 0).edit().putString("wallpaper_site", "http://127.0.0.1:9").commit();

        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring at least ten entries keeps an empty list from letting the loop pass with
        // nothing checked.
        assertTrue(activities.length >= 10);
        for (ActivityInfo info : activities) {
            // Class.forName throws for a listed name with no class, and asSubclass throws for a
            // class that is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // Runs each activity through its whole lifecycle, so an exception in any callback
            // fails the test.
            Robolectric.buildActivity(type).setup().pause().stop().destroy();
        }
    }
}
