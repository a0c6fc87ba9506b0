/*
 * Settings screen with two on/off switches, sound and pop-up, stored as booleans in the private
 * SharedPreferences file "ikeyboard", plus links to the theme screen and the emoji maker. onResume
 * paints each switch from the stored value, and onClick flips the stored value and swaps the
 * switch image at once. Each switch can be flipped from its row or from its image. A pop-up change
 * is also sent as a local "setup_popup" broadcast carrying "on" or "off", and the soft keyboard is
 * requested for edtTest.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.text.EmojiMakerActivity;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView imgBack, img_state_sound, img_state_PopUp;
    private TextView tvTitle;
    private EditText edtTest;
    private RelativeLayout rltSound, rlTheme, rltPopUp, rltCreateEmoji;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_acitvity);
        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);
        edtTest = findViewById(R.id.edtTest);
        rltSound = findViewById(R.id.rltSound);
        rlTheme = findViewById(R.id.rlTheme);
        rltPopUp = findViewById(R.id.rltPopUp);
        rltCreateEmoji = findViewById(R.id.rltCreateEmoji);
        img_state_sound = findViewById(R.id.img_state_sound);
        img_state_PopUp = findViewById(R.id.img_state_PopUp);
        // Defaults must agree everywhere these keys are read: "enable_sound" is false and
        // "enable_popup" is true when unset.
        sharedPreferences = getSharedPreferences("ikeyboard", MODE_PRIVATE);
        rltSound.setOnClickListener(this);
        rlTheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        rltCreateEmoji.setOnClickListener(this);
        img_state_PopUp.setOnClickListener(this);
        rltPopUp.setOnClickListener(this);
        img_state_sound.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean soundEnabled = sharedPreferences.getBoolean("enable_sound", false);
        if (soundEnabled) {
            img_state_sound.setImageResource(R.drawable.switch_on);
        } else {
            img_state_sound.setImageResource(R.drawable.switch_off);
        }

        boolean ifPopUp = sharedPreferences.getBoolean("enable_popup", true);
        if (ifPopUp) {
            img_state_PopUp.setImageResource(R.drawable.switch_on);
        } else {
            img_state_PopUp.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields found in onCreate; a view not listed
        // here does nothing.
        if (v == rltSound) {
            // The stored value, not the shown image, decides the new state, so the image always
            // follows the preference.
            if (sharedPreferences.getBoolean("enable_sound", false)) {
                saveDataSound("enable_sound", false);
                img_state_sound.setImageResource(R.drawable.switch_off);
            } else {
                saveDataSound("enable_sound", true);
                img_state_sound.setImageResource(R.drawable.switch_on);
            }
        } else if (v == rlTheme) {
            Intent intent = new Intent(this, ThemeKeyboardActivity.class);
            startActivity(intent);

        } else if (v == imgBack) {
            finish();
        } else if (v == tvTitle) {
            finish();
        } else if (v == img_state_sound) {
            if (sharedPreferences.getBoolean("enable_sound", false)) {
                saveDataSound("enable_sound", false);
                img_state_sound.setImageResource(R.drawable.switch_off);
            } else {
                saveDataSound("enable_sound", true);
                img_state_sound.setImageResource(R.drawable.switch_on);
            }
        } else if (v == rltPopUp) {
            // Flips "enable_popup", asks the input method manager to show the keyboard for edtTest
            // with SHOW_IMPLICIT, and broadcasts the new state as "off" or "on".
            InputMethodManager imm;
            if (sharedPreferences.getBoolean("enable_popup", true)) {
                saveDataSound("enable_popup", false);
                img_state_PopUp.setImageResource(R.drawable.switch_off);
                imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
                sendPopUp("off");
            } else {
                saveDataSound("enable_popup", true);
                img_state_PopUp.setImageResource(R.drawable.switch_on);
                imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
                sendPopUp("on");
            }

        } else if (v == img_state_PopUp) {
            InputMethodManager imm;
            if (sharedPreferences.getBoolean("enable_popup", true)) {
                saveDataSound("enable_popup", false);
                img_state_PopUp.setImageResource(R.drawable.switch_off);
                imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
                sendPopUp("off");
            } else {
                saveDataSound("enable_popup", true);
                img_state_PopUp.setImageResource(R.drawable.switch_on);
                imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
                sendPopUp("on");
            }

        } else if (v == rltCreateEmoji) {
            Intent intent = new Intent(this, EmojiMakerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Action name and extra key are both "setup_popup"; LocalBroadcastManager reaches only
     * receivers registered with it inside this app process.
     */
    private void sendPopUp(String key) {
        Intent sendPopUp = new Intent("setup_popup");
        sendPopUp.putExtra("setup_popup", key);
        LocalBroadcastManager.getInstance(this).sendBroadcast(sendPopUp);
    }

    /**
     * Used for both keys despite its name. apply writes to disk in the background but updates the
     * in-memory preferences at once, so the next getBoolean in onClick already sees the new value.
     */
    private void saveDataSound(String key, boolean values) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, values);
        edit.apply();
    }
}
