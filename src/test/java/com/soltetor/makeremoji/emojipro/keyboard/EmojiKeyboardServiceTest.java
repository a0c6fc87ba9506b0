/*
 * Robolectric tests that drive the emoji keyboard input method service from start to finish.
 * Before each test, a fresh service is set up and its input view is built and laid out 480 pixels
 * wide. Each test then acts through another screen (theme, settings or setup) or through the input
 * method binding, and checks what the keyboard view shows or types. Changes made on another screen
 * must reach the keyboard view that is already running. The tests check this only after idling the
 * main looper, because the checks depend on work that has been posted to it.
 */
package com.soltetor.makeremoji.emojipro.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.camera.SettingsActivity;
import com.soltetor.makeremoji.emojipro.camera.ThemeKeyboardActivity;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;
import com.soltetor.makeremoji.emojipro.text.KeyboardSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiKeyboardServiceTest {
    /**
     * The service under test, set up anew before each test.
     */
    private EmojiKeyboardService service;
    /**
     * Input view from onCreateInputView; tests find keys on it by their view tags, such as "h" or
     * KEY_DELETE.
     */
    private View keyboard;

    @Before
    public void startKeyboard() {
        // Clearing the static ThemeManager instance before setupService keeps theme choices left
        // by an earlier test's instance out of this one.
        ThemeManager.mIntance = null;
        service = Robolectric.setupService(EmojiKeyboardService.class);
        keyboard = service.onCreateInputView();
        // As the input method window measures its view: at most the screen's height
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // Layout gives every view a real size and position; the popup test compares heights and
        // maps a touch point into keyboard coordinates, which needs this.
        keyboard.layout(0, 0, 480, keyboard.getMeasuredHeight());
    }

    /**
     * Runs all tasks already queued on the main looper without moving the clock forward; checks
     * that depend on posted work must come after it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysTypeIntoTheFocusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        EditorInfo info = new EditorInfo();
        InputConnection ic = editText.onCreateInputConnection(info);
        // What the system does when the field gets focus
        InputMethodService.InputMethodImpl impl = (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
        // Binding the edit text's connection and starting input gives the service a current input
        // connection, so key clicks go into this EditText.
        impl.bindInput(new InputBinding(ic, null, 0, 0));
        impl.startInput(ic, info);

        keyboard.findViewWithTag("h").performClick();
        keyboard.findViewWithTag("i").performClick();
        // Delete removes the last character, so h, i, then delete leaves "h".
        keyboard.findViewWithTag(EmojiKeyboardService.KEY_DELETE).performClick();
        idle();
        assertEquals("h", editText.getText().toString());
    }

    @Test
    public void themeScreenChoicesShowOnTheKeyboard() throws Exception {
        ThemeKeyboardActivity theme = Robolectric.buildActivity(ThemeKeyboardActivity.class).setup().get();
        // The font grid's adapter can arrive after setup, so this polls up to 100 times, 20 ms
        // apart (about two seconds), before clicking any choice.
        for (int i = 0; i < 100 && ((GridView) theme.findViewById(R.id.gvFont)).getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        GridView colours = theme.findViewById(R.id.gvColor);
        // Colour item 3 is expected to make the keyboard background a ColorDrawable of
        // bg_clay_blue.
        colours.performItemClick(null, 3, 3);
        idle();
        assertEquals(theme.getResources().getColor(R.color.bg_clay_blue),
                ((ColorDrawable) keyboard.getBackground()).getColor());

        // Picking asset background 0 replaces the colour with a bitmap; the width check tells that
        // bitmap apart from the colour.
        theme.findViewById(R.id.tvChooseBackgroundFromAssets).performClick();
        ((GridView) theme.findViewById(R.id.gvBackgroundFromAssets)).performItemClick(null, 0, 0);
        idle();
        assertEquals(96, ((BitmapDrawable) keyboard.getBackground()).getBitmap().getWidth());

        theme.findViewById(R.id.tvChooseFont).performClick();
        ((GridView) theme.findViewById(R.id.gvFont)).performItemClick(null, 1, 1);
        idle();
        // A chosen font must not be the default, and letter keys and the space key must share the
        // same Typeface object.
        Typeface font = ((TextView) keyboard.findViewWithTag("q")).getTypeface();
        assertNotNull(font);
        assertNotSame(Typeface.DEFAULT, font);
        assertSame(font, ((TextView) keyboard.findViewWithTag(EmojiKeyboardService.KEY_SPACE)).getTypeface());
        // A keyboard started later uses the stored font
        View restarted = Robolectric.setupService(EmojiKeyboardService.class).onCreateInputView();
        assertSame(font, ((TextView) restarted.findViewWithTag("q")).getTypeface());

        // A style pick clears the font on the running keyboard as on one started afterwards
        theme.findViewById(R.id.tvChooseStyle).performClick();
        // The style choices appear in the same asset grid; one second of looper time lets work
        // posted after the click run before item 2 is picked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ((GridView) theme.findViewById(R.id.gvBackgroundFromAssets)).performItemClick(null, 2, 2);
        idle();
        // A freshly started keyboard gives the plain typeface, which the running keyboard must
        // then match.
        Typeface plain = ((TextView) Robolectric.setupService(EmojiKeyboardService.class).onCreateInputView()
                .findViewWithTag("q")).getTypeface();
        assertNotSame(font, plain);
        assertSame(plain, ((TextView) keyboard.findViewWithTag("q")).getTypeface());
        // Picking a font after a style must still change the running keyboard's typeface.
        theme.findViewById(R.id.tvChooseFont).performClick();
        ((GridView) theme.findViewById(R.id.gvFont)).performItemClick(null, 1, 1);
        idle();
        assertNotSame(plain, ((TextView) keyboard.findViewWithTag("q")).getTypeface());
    }

    /**
     * Sends only ACTION_DOWN at (5, 5) inside the key, with no UP, so a test sees what the
     * keyboard does at the start of a press.
     */
    private void press(String key) {
        View view = keyboard.findViewWithTag(key);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void popupAndSoundFollowTheSettings() {
        // The private soundPool field is read so its Robolectric shadow can report which sound
        // resources were played.
        SoundPool soundPool = ReflectionHelpers.getField(service, "soundPool");
        View popup = keyboard.findViewById(R.id.tv_key_popup);
        // The key area ll_keys must take the keyboard's whole height.
        assertEquals(keyboard.findViewById(R.id.ll_keys).getHeight(), keyboard.getHeight());
        press("a");
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The first press frame shows where the key was touched
        Rect touched = new Rect(5, 5, 5, 5);
        ((ViewGroup) keyboard).offsetDescendantRectToMyCoords(keyboard.findViewWithTag("a"), touched);
        // After 20 ms of looper time the first press frame is drawn on view_press; the pixel at
        // the key's (5, 5), mapped into keyboard coordinates, must not be fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        Bitmap frame = Bitmap.createBitmap(480, keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.findViewById(R.id.view_press).draw(new Canvas(frame));
        assertNotEquals(0, Color.alpha(frame.getPixel(touched.left, touched.top)));
        // With default settings, a press plays no click sound.
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.key_click));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each tap toggles a setting; the running keyboard must pick up both the popup and the
        // sound change after idle.
        settings.findViewById(R.id.rltPopUp).performClick();
        settings.findViewById(R.id.rltSound).performClick();
        idle();
        // Hiding the popup by hand first means a GONE after the next press shows that the press
        // did not show it.
        popup.setVisibility(View.GONE);
        press("a");
        assertEquals(View.GONE, popup.getVisibility());
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.key_click));
    }

    @Test
    public void setupScreenFindsTheKeyboardWhenTheHostListsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reads the app manifest, so the first result is the declared input method
        // service, from which a real InputMethodInfo is built.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        InputMethodInfo keyboardInfo = new InputMethodInfo(context, services.get(0));
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With the keyboard both enabled and default, the setup screen is expected to go straight
        // to its last step.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboardInfo));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboardInfo.getId());

        KeyboardSetupActivity setup = Robolectric.buildActivity(KeyboardSetupActivity.class).setup().get();
        assertEquals(setup.getString(R.string.go_to_setting_keyboard),
                ((TextView) setup.findViewById(R.id.tvGuild)).getText().toString());
    }
}
