/*
 * Robolectric test that walks the keyboard setup screen through its guide steps as the host's
 * input method state changes: enable the keyboard, make it the default, then open the app's
 * settings. The test fakes that state through the InputMethodManager shadow and the
 * DEFAULT_INPUT_METHOD secure setting. At each step it checks the guide text and the intent that a
 * tap starts.
 */
package com.soltetor.makeremoji.emojipro.text;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.camera.SettingsActivity;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSetupActivityTest {

    @Test
    public void guideStepsFollowTheHostsInputMethods() {
        // Clears the static ThemeManager instance so theme state from an earlier test's instance
        // does not reach this screen.
        ThemeManager.mIntance = null;
        ActivityController<KeyboardSetupActivity> c = Robolectric.buildActivity(KeyboardSetupActivity.class).setup();
        KeyboardSetupActivity a = c.get();
        TextView guild = a.findViewById(R.id.tvGuild);
        assertEquals(a.getString(R.string.guild_enable_ios_key), guild.getText().toString());
        guild.performClick();
        // The first step's tap opens the system input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // the user enabled the keyboard and comes back; another keyboard is still the default
        InputMethodInfo mine = new InputMethodInfo(a.getPackageName(),
                "com.soltetor.makeremoji.emojipro.keyboard.EmojiKeyboardService", "Emoji", null);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(mine));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(mine));
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        // Sending the activity from pause back to resume lets it read the enabled list and the
        // default again, as on a real return.
        c.pause().stop().restart().start().resume();
        assertEquals(a.getString(R.string.guild_set_default_ios_key), guild.getText().toString());

        // picker tapped; polling sees the user's choice
        guild.performClick();
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, mine.getId());
        // 150 ms of looper time lets the screen's polling see the new default and move to the last
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(a.getString(R.string.go_to_setting_keyboard), guild.getText().toString());

        guild.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The last step opens SettingsActivity and finishes the setup screen.
        assertTrue(a.isFinishing());
    }
}
