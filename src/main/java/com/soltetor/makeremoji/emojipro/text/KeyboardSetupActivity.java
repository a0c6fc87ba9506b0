/*
 * Guides the user through enabling this app's input method and making it the default keyboard,
 * showing progress in three step rows. On every resume, controllAllKeyboardEnable reads the
 * enabled input method list and the secure default-input-method setting, then restyles the views
 * to match. Tapping the guide text acts on whichever prompt it currently shows. After the input
 * method picker opens, a Handler re-runs the same checks every 100 ms until this package owns the
 * default keyboard, and onDestroy cancels that loop.
 */
package com.soltetor.makeremoji.emojipro.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;
import com.soltetor.makeremoji.emojipro.dialog.Theme;
import com.soltetor.makeremoji.emojipro.dialog.FontTextView;
import com.soltetor.makeremoji.emojipro.camera.SettingsActivity;

import java.util.List;

public class KeyboardSetupActivity extends Activity implements OnClickListener {

    private static final String TAG = "GWESD";
    private TextView tvNotice;
    private FontTextView tvGuild;
    private ImageView im_enable_key, im_custom_key, im_set_key, im_back;
    private FontTextView tv_enable_key, tv_set_key, tv_custom_key;
    private RelativeLayout lnlEnable, lnlSetKeyboard, lnlCustomKeyboard;
    private boolean isSetup = false;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, hence the version guard and the
        // InlinedApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_enable_key);
        findViews();
        initData();
    }

    /**
     * Creates and saves a fresh Theme only when ThemeManager returns none, leaving any existing
     * theme untouched.
     */
    public void initData() {
        if (ThemeManager.getmIntance(this).getObjectTheme() == null) {
            ThemeManager.getmIntance(this).saveData(new Theme());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking here refreshes the screen after the user comes back from the system input
        // settings.
        controllAllKeyboardEnable();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void findViews() {
        tvNotice = findViewById(R.id.tvNotice);
        tvGuild = findViewById(R.id.tvGuild);
        im_enable_key = findViewById(R.id.im_enable_key);
        im_custom_key = findViewById(R.id.im_custom_key);
        im_set_key = findViewById(R.id.im_set_key);
        im_back = findViewById(R.id.im_back);
        tv_enable_key = findViewById(R.id.tv_enable_key);
        tv_set_key = findViewById(R.id.tv_set_key);
        tv_custom_key = findViewById(R.id.tv_custom_key);
        lnlEnable = findViewById(R.id.lnlEnable);
        lnlSetKeyboard = findViewById(R.id.lnlSetKeyboard);
        lnlCustomKeyboard = findViewById(R.id.lnlCustomKeyboard);
        tvGuild.setOnClickListener(this);
        im_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Enablement is tested first because only an enabled input method can be the default, giving
     * three outcomes: not enabled, enabled but not default, or done.
     */
    public void controllAllKeyboardEnable() {
        // this will determine whether the keyboard of the app is enabled
        if (checkKeyboardIsEnable()) {
            if (checkDefaultKeyboardIsMine()) {
                setupDone();
            } else {
                doWhenKeybroadIsNotSetDefault();
            }
        } else {
            doWhenKeybroadIsNotEnable();
        }
    }

    /**
     * Returns true as soon as any enabled input method comes from this app's package; an empty
     * list gives false.
     */
    public boolean checkKeyboardIsEnable() {

        String packageLocal = getPackageName();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        for (InputMethodInfo methodInfo : mInputMethodProperties) {
            String pName = methodInfo.getPackageName();
            if (pName.equals(packageLocal)) {
                return true;
            }
        }
        return false;

    }

    /**
     * The setting holds a flattened component such as "pkg/.Service", so matching the package name
     * as a prefix identifies this app's keyboard, e.g. "com.x/.Ime" against "com.x" gives true.
     */
    public boolean checkDefaultKeyboardIsMine() {
        String packageLocal = getPackageName();
        String defaultKeyboard = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultKeyboard.regionMatches(0, packageLocal, 0, packageLocal.length());
    }

    /**
     * Step one is styled as done and step two is highlighted; the guide text switches to the
     * set-default prompt, which onClick keys off.
     */
    private void doWhenKeybroadIsNotSetDefault() {
        lnlEnable.setBackgroundColor(Color.parseColor("#4dffffff"));
        im_enable_key.setVisibility(View.VISIBLE);
        im_set_key.setVisibility(View.VISIBLE);
        lnlSetKeyboard.setBackgroundColor(Color.parseColor("#e95d61"));
        tvGuild.setText(getResources().getString(R.string.guild_set_default_ios_key));
        tvGuild.setTextColor(getResources().getColor(R.color.color_text_enable_keyboard));
        tv_set_key.setTextColor(getResources().getColor(R.color.colorfff));
        tv_enable_key.setTextColor(getResources().getColor(R.color.colorfff));
    }

    /**
     * Only the guide text changes; the rows keep their current styling.
     */
    private void doWhenKeybroadIsNotEnable() {
        tvGuild.setText(getResources().getText(R.string.guild_enable_ios_key));
    }

    /**
     * All three check marks show and the last row is highlighted; the guide text becomes the
     * prompt that leads to SettingsActivity.
     */
    private void setupDone() {
        im_set_key.setVisibility(View.VISIBLE);
        im_enable_key.setVisibility(View.VISIBLE);
        im_custom_key.setVisibility(View.VISIBLE);
        lnlEnable.setBackgroundColor(Color.parseColor("#4dffffff"));
        lnlSetKeyboard.setBackgroundColor(Color.parseColor("#4dffffff"));
        lnlCustomKeyboard.setBackgroundColor(Color.parseColor("#e95d61"));
        tv_enable_key.setTextColor(getResources().getColor(R.color.colorfff));
        tv_custom_key.setTextColor(getResources().getColor(R.color.colorfff));
        tv_set_key.setTextColor(getResources().getColor(R.color.colorfff));
        tvGuild.setText(R.string.go_to_setting_keyboard);
    }

    @Override
    public void onClick(View v) {
        // The displayed guide string is the only record of the current step, so these branches
        // must compare against the same resources that the three state methods set.
        if (v == tvGuild) {
            if (tvGuild.getText().equals(getResources().getString(R.string.guild_enable_ios_key))) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // The system input settings screen is opened in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (tvGuild.getText().equals(getResources().getString(R.string.guild_set_default_ios_key))) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.showInputMethodPicker();
                    // The picker returns no result, so polling is the way this screen notices when
                    // the user selects this keyboard.
                    handlerCheckAllTheTimeSetup();
                }
            } else if (tvGuild.getText().equals(getResources().getString(R.string.go_to_setting_keyboard))) {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                // Finishing here means Back from the settings screen does not return to this setup
                // screen.
                finish();
            }
        }
    }

    public void handlerCheckAllTheTimeSetup() {
        // The first check runs 100 ms after the picker is shown.
        mHandler.postDelayed(mUpdateTimeTask,  100);
    }


    /**
     * The no-argument Handler binds to the thread that creates the activity, the main thread, so
     * the runnable may update views.
     */
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            // The runnable reposts itself before checking, so the loop continues in every branch;
            // only the setupDone branch removes the pending post.
            mHandler.postDelayed(this, 100);
            if (checkKeyboardIsEnable()) {
                if (checkDefaultKeyboardIsMine()) {
                    setupDone();
                    mHandler.removeCallbacks(mUpdateTimeTask);
                } else {
                    doWhenKeybroadIsNotSetDefault();
                }
            } else {
                doWhenKeybroadIsNotEnable();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the polling so it no longer touches this activity's
        // views after destruction.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

}
