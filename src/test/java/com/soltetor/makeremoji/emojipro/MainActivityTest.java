package com.soltetor.makeremoji.emojipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void featureButtonsStartTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnEmojiMacker, R.id.btnEnableKeyboard, R.id.btnCameraEmoji, R.id.btnWallpaper, R.id.btnMyEmoji};
        Class<?>[] screens = {EmojiMakerActivity.class, KeyboardSetupActivity.class, CameraActivity.class,
                WallpaperEditActivity.class, MyEmojiActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
