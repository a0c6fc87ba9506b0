/*
 * Robolectric tests for the keyboard settings screen: its sound and popup switches, the
 * preferences they write, and the rows that open other screens. Each switch can be toggled from
 * its row or from its own image. State is read back from the "ikeyboard" preferences and from the
 * resource the switch image was created from. Popup changes are also caught by a local broadcast
 * receiver registered before any click.
 */
package com.soltetor.makeremoji.emojipro.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.text.EmojiMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Resource id the image's drawable was inflated from, which tells switch_on apart from
     * switch_off.
     */
    private static int shown(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesPersistAndPopupIsBroadcast() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final List<String> popups = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                popups.add(intent.getStringExtra("setup_popup"));
            }
        }, new IntentFilter("setup_popup"));
        SharedPreferences prefs = a.getSharedPreferences("ikeyboard", Context.MODE_PRIVATE);
        ImageView sound = a.findViewById(R.id.img_state_sound), popup = a.findViewById(R.id.img_state_PopUp);
        // Defaults: sound off, popup on.
        assertEquals(R.drawable.switch_off, shown(sound));
        assertEquals(R.drawable.switch_on, shown(popup));

        // The row and the image each flip the sound setting, so two clicks return it to off.
        a.findViewById(R.id.rltSound).performClick();
        assertTrue(prefs.getBoolean("enable_sound", false));
        assertEquals(R.drawable.switch_on, shown(sound));
        sound.performClick();
        assertFalse(prefs.getBoolean("enable_sound", true));
        assertEquals(R.drawable.switch_off, shown(sound));

        // Popup flips the other way, from on to off and back.
        a.findViewById(R.id.rltPopUp).performClick();
        assertFalse(prefs.getBoolean("enable_popup", true));
        assertEquals(R.drawable.switch_off, shown(popup));
        popup.performClick();
        assertTrue(prefs.getBoolean("enable_popup", false));
        assertEquals(R.drawable.switch_on, shown(popup));
        // LocalBroadcastManager.sendBroadcast delivers through a main-looper handler, so the
        // receiver only runs once the looper idles. Only popup changes are broadcast, in click
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("off", "on"), popups);
    }

    @Test
    public void rowsOpenThemeAndEmojiMaker() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Rows start other activities; the shadow records the intents instead of launching them.
        a.findViewById(R.id.rlTheme).performClick();
        assertEquals(ThemeKeyboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rltCreateEmoji).performClick();
        assertEquals(EmojiMakerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
