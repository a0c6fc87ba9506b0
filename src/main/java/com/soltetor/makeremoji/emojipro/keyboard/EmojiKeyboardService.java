/*
 * Builds the keyboard view in code from three letter rows plus a bottom row, and turns taps into
 * edits on the current input connection. Each key splits the work between two listeners: the touch
 * listener gives press feedback and the click listener types. typeface, shift and popup are shared
 * state, set by onCreate and the receiver and read by applyFont, updateLabels and keyPressed.
 * applyTheme and applyFont do nothing until onCreateInputView has built the view, and it then
 * calls both itself.
 */
package com.soltetor.makeremoji.emojipro.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.BackgroundKeyboard;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;
import com.soltetor.makeremoji.emojipro.ui.AnimatedFrameView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's keyboard: letters, shift, space, delete and enter. Its background, key font, key
 * popup and key sound are what the theme and settings screens set: the Theme under "key_theme"
 * (broadcasts "custom_name" and "setFonts") and "enable_popup" / "enable_sound" in "ikeyboard"
 * (broadcast "setup_popup"). The font named by "setFonts" is kept as "name_font" in "ikeyboard"
 * and used on start while the Theme says a font is set.
 */
public class EmojiKeyboardService extends InputMethodService {
    /**
     * The letter rows from top to bottom; the third row gets shift before its letters and delete
     * after them.
     */
    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    /**
     * A key's tag is its label. Any label longer than one character counts as a control key for
     * text size, popups and shift.
     */
    public static final String KEY_SHIFT = "shift";
    public static final String KEY_DELETE = "del";
    public static final String KEY_ENTER = "enter";
    public static final String KEY_SPACE = "space";

    /**
     * The "ikeyboard" preferences: the popup and sound switches and the saved font name.
     */
    private SharedPreferences settings;
    private FrameLayout keyboardView;
    private LinearLayout llKeys;
    private AnimatedFrameView pressView;
    private TextView tvPopup;
    /**
     * A null typeface means the keys use the default font.
     */
    private Typeface typeface;
    /**
     * Shift applies to the next letter only; typeKey clears it after that letter.
     */
    private boolean shift;
    private boolean popup;
    private SoundPool soundPool;
    private int soundClick;

    /**
     * Broadcasts from the settings screens reach a running keyboard here. "setFonts" saves and
     * applies a font, "setup_popup" switches the popup, and anything else (the "custom_name"
     * action) reloads the stored Theme.
     */
    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("setFonts".equals(intent.getAction())) {
                // The name is saved so onCreate can restore it; the Theme's font flag is not
                // changed here.
                settings.edit().putString("name_font", intent.getStringExtra("nameFont")).apply();
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + intent.getStringExtra("nameFont"));
                applyFont();
            } else if ("setup_popup".equals(intent.getAction())) {
                // Only "on" enables the popup; any other or missing value disables it. The change
                // is not written to "enable_popup".
                popup = "on".equals(intent.getStringExtra("setup_popup"));
            } else {
                applyTheme();
                // applyFont runs after applyTheme because applyTheme may clear typeface.
                applyFont();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences("ikeyboard", MODE_PRIVATE);
        // Popups default to on; sound, which is read on each press, defaults to off.
        popup = settings.getBoolean("enable_popup", true);
        String font = settings.getString("name_font", null);
        // The saved font is used only while the Theme still says a font is set; otherwise the keys
        // start in the default font.
        if (font != null && ThemeManager.getmIntance(this).getObjectTheme().getBackgroundKeyboard().isSetFont()) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
        }
        // With one stream, at most one click sound plays at a time.
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        // SoundPool loads asynchronously, so a press before loading finishes plays nothing.
        soundClick = soundPool.load(this, R.raw.key_click, 1);
        IntentFilter filter = new IntentFilter("custom_name");
        filter.addAction("setFonts");
        filter.addAction("setup_popup");
        // The receiver is registered locally, so only senders inside this app's process reach it.
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // A new view is built each time the system asks. The key, press and popup fields all point
        // into this new view.
        keyboardView = (FrameLayout) getLayoutInflater().inflate(R.layout.keyboard_view, null);
        llKeys = keyboardView.findViewById(R.id.ll_keys);
        pressView = keyboardView.findViewById(R.id.view_press);
        tvPopup = keyboardView.findViewById(R.id.tv_key_popup);
        for (int i = 0; i < ROWS.length; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER);
            // The bottom letter row is framed by shift and delete, each 1.5 times as wide as a
            // letter.
            if (i == 2) {
                addKey(row, KEY_SHIFT, 1.5f);
            }
            for (char c : ROWS[i].toCharArray()) {
                addKey(row, String.valueOf(c), 1f);
            }
            if (i == 2) {
                addKey(row, KEY_DELETE, 1.5f);
            }
            llKeys.addView(row);
        }
        LinearLayout bottom = new LinearLayout(this);
        // Space and enter split the bottom row 7 to 3, giving 70% and 30%.
        addKey(bottom, KEY_SPACE, 7f);
        addKey(bottom, KEY_ENTER, 3f);
        llKeys.addView(bottom);
        // Theme first, then font, because applyTheme can clear typeface.
        applyTheme();
        applyFont();
        return keyboardView;
    }

    private void addKey(LinearLayout row, final String label, float weight) {
        final TextView key = new TextView(this);
        key.setText(label);
        key.setTag(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.BLACK);
        // Single letters get the larger text size; word labels such as "shift" use 14.
        key.setTextSize(label.length() == 1 ? 22 : 14);
        key.setBackgroundResource(R.drawable.bg_key);
        // 48dp converted to pixels, so on a density-2.0 screen a key is 96 px tall.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        // A zero width with a weight divides the row by weight; in the nine-key middle row, each
        // letter gets a ninth.
        row.addView(key, new LinearLayout.LayoutParams(0, height, weight));
        key.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down gives press feedback; up or cancel hides the popup.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyPressed(key, event);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvPopup.setVisibility(View.GONE);
                }
                // Not consumed, so the click below still types the key.
                return false;
            }
        });
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeKey(label);
            }
        });
    }

    // Press feedback: the frame animation where touched, the popup above a letter, the click sound
    private void keyPressed(TextView key, MotionEvent event) {
        // The key's rect is mapped into keyboardView's coordinates, which the press animation and
        // popup placement use.
        Rect rect = new Rect();
        key.getDrawingRect(rect);
        keyboardView.offsetDescendantRectToMyCoords(key, rect);
        // Touch coordinates are relative to the key. A tap at (10, 20) on a key whose rect starts
        // at (100, 50) becomes (110, 70).
        pressView.keyDown(rect.left + (int) event.getX(), rect.top + (int) event.getY());
        // Only one-character labels pop up, so shift, del, space and enter never do.
        if (popup && key.getText().length() == 1) {
            tvPopup.setText(key.getText());
            tvPopup.setTypeface(typeface);
            // The popup is centred over the key and sits just above it. Y is clamped at 0 so the
            // popup never starts above the keyboard's top edge.
            tvPopup.setX(rect.left + (rect.width() - tvPopup.getWidth()) / 2f);
            tvPopup.setY(Math.max(0, rect.top - tvPopup.getHeight()));
            tvPopup.setVisibility(View.VISIBLE);
        }
        // The sound switch is read on every press, so a change takes effect without a broadcast.
        if (settings.getBoolean("enable_sound", false)) {
            soundPool.play(soundClick, 1f, 1f, 0, 0, 1f);
        }
    }

    private void typeKey(String label) {
        InputConnection ic = getCurrentInputConnection();
        // Shift works even with no input connection; every other key needs one.
        if (label.equals(KEY_SHIFT)) {
            shift = !shift;
            updateLabels();
        } else if (ic == null) {
            return;
        } else if (label.equals(KEY_DELETE)) {
            // Deletes one character before the cursor and none after it.
            ic.deleteSurroundingText(1, 0);
        } else if (label.equals(KEY_ENTER)) {
            // Enter goes through sendKeyChar as a key event rather than committed text.
            sendKeyChar('\n');
        } else if (label.equals(KEY_SPACE)) {
            ic.commitText(" ", 1);
        } else {
            // The label is always lowercase, so upper-casing it gives the shifted letter.
            ic.commitText(shift ? label.toUpperCase() : label, 1);
            // Shift holds for one letter.
            if (shift) {
                shift = false;
                updateLabels();
            }
        }
    }

    private void updateLabels() {
        for (TextView key : keys()) {
            // The tag keeps the lowercase label, so the shown text can switch back and forth
            // without losing it.
            String label = (String) key.getTag();
            if (label.length() == 1) {
                key.setText(shift ? label.toUpperCase() : label);
            }
        }
    }

    private void applyFont() {
        // Before the input view exists there are no keys, and typeface waits in the field until
        // onCreateInputView applies it.
        if (llKeys != null) {
            for (TextView key : keys()) {
                key.setTypeface(typeface);
            }
        }
    }

    // The Theme's background: image file, else asset image, else style drawable, else colour; and its font flag
    private void applyTheme() {
        // With no view yet, onCreateInputView calls this once it has built one.
        if (keyboardView == null) {
            return;
        }
        BackgroundKeyboard background = ThemeManager.getmIntance(this).getObjectTheme().getBackgroundKeyboard();
        // The stored font flag decides, as on start: a style pick clears it
        if (!background.isSetFont()) {
            // keyPressed also gives this typeface to the popup, so the popup returns to the
            // default font too.
            typeface = null;
        }
        Drawable drawable = null;
        if (background.isBackground()) {
            // With background set, mPath_bg is a file path; with isAssets, it is an asset path.
            drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(background.getmPath_bg()));
        } else if (background.isAssets()) {
            try (InputStream in = getAssets().open(background.getmPath_bg())) {
                drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (background.isDrawable()) {
            // The style name is looked up as a drawable by name, so "theme_3" needs a drawable of
            // that name. An id of 0 means there is none, and the default colour is used instead.
            int id = getResources().getIdentifier(background.getmStyleKeyboard(), "drawable", getPackageName());
            if (id != 0) {
                drawable = getResources().getDrawable(id);
            }
        } else if (background.getmColor_bg() != null) {
            // Color.parseColor accepts "#rrggbb" or "#aarrggbb" and throws on a string it cannot
            // parse.
            drawable = new ColorDrawable(Color.parseColor(background.getmColor_bg()));
        }
        // The default theme colour is used for a failed asset read, a missing style drawable, or
        // no colour set.
        if (drawable == null) {
            drawable = new ColorDrawable(getResources().getColor(R.color.theme_default));
        }
        keyboardView.setBackground(drawable);
    }

    /**
     * Lists every key of every row in order. Each child is cast, so llKeys must hold only rows of
     * TextViews.
     */
    private List<TextView> keys() {
        List<TextView> keys = new ArrayList<>();
        for (int i = 0; i < llKeys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) llKeys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                keys.add((TextView) row.getChildAt(j));
            }
        }
        return keys;
    }
}
