/*
 * Home screen whose buttons open the app's feature screens, a policy page and the store listing.
 * onCreate inflates the layout, calls RunApps.StartApps, then wires views; onDestroy calls
 * RunApps.StopApps before the base teardown, so the two calls bracket the activity's life. Every
 * click lands in onClick, which switches on the view id. The feature buttons call
 * RunApps.callAdsFullscreen before starting their activity. onResume clears a flag in the
 * "name_share" preferences, the same file ThemeManager uses.
 */
package com.soltetor.makeremoji.emojipro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garrefen.RunApps;
import com.soltetor.makeremoji.emojipro.camera.WallpaperEditActivity;
import com.soltetor.makeremoji.emojipro.camera.MyEmojiActivity;
import com.soltetor.makeremoji.emojipro.camera.CameraActivity;
import com.soltetor.makeremoji.emojipro.text.EmojiMakerActivity;
import com.soltetor.makeremoji.emojipro.text.KeyboardSetupActivity;

public class MainActivity extends Activity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private DrawerLayout drawer;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * It also opens the preferences that onResume writes to, and onResume always runs after
     * onCreate, so the field is set by then.
     */
    private void findViews() {
        findViewById(R.id.btnEmojiMacker).setOnClickListener(this);
        findViewById(R.id.btnEnableKeyboard).setOnClickListener(this);
        findViewById(R.id.btnWallpaper).setOnClickListener(this);
        findViewById(R.id.btnCameraEmoji).setOnClickListener(this);
        findViewById(R.id.btnMyEmoji).setOnClickListener(this);
        findViewById(R.id.imgHome).setOnClickListener(this);
        findViewById(R.id.rltAbout).setOnClickListener(this);
        findViewById(R.id.rltPolicy).setOnClickListener(this);
        findViewById(R.id.rltRateUs).setOnClickListener(this);

        drawer = findViewById(R.id.drawer);
        sharedPreferences = getSharedPreferences("name_share", MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RunApps.StartApps(this);

        findViews();
    }

    @Override
    protected void onDestroy() {
        RunApps.StopApps(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // rltAbout has a listener but no case, so its clicks reach no branch and nothing happens.
        switch (v.getId()) {
            case R.id.imgHome:
                // The drawer slides in from the start edge only while its view is shown.
                if (drawer.isShown()) {
                    drawer.openDrawer(Gravity.START);
                }
                break;

            case R.id.btnEmojiMacker:
                // Each of the five feature buttons follows this pattern: the fullscreen ad call
                // first, then the explicit intent for its screen.
                RunApps.callAdsFullscreen(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, EmojiMakerActivity.class);
                startActivity(intent);
                break;


            case R.id.btnEnableKeyboard:
                RunApps.callAdsFullscreen(MainActivity.this);
                Intent intentKeyboard = new Intent(MainActivity.this, KeyboardSetupActivity.class);
                startActivity(intentKeyboard);
                break;
            case R.id.btnCameraEmoji:
                RunApps.callAdsFullscreen(MainActivity.this);
                Intent intentCamera = new Intent(MainActivity.this, CameraActivity.class);
                startActivity(intentCamera);
                break;

            case R.id.btnWallpaper:
                RunApps.callAdsFullscreen(MainActivity.this);
                Intent intentWallpaper = new Intent(MainActivity.this, WallpaperEditActivity.class);
                startActivity(intentWallpaper);
                break;
            case R.id.btnMyEmoji:
                RunApps.callAdsFullscreen(MainActivity.this);
                Intent intentAlbum = new Intent(MainActivity.this, MyEmojiActivity.class);
                startActivity(intentAlbum);
                break;
            case R.id.rltPolicy:
                Uri uri = Uri.parse("https://policy.example");
                // The URI opens in whatever installed app handles ACTION_VIEW for it.
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentPolicy);
                break;
            case R.id.rltRateUs:
                // Passing true selects the Play Store address forms in goToMyApp.
                goToMyApp(true);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume writes "from_smileys" as false; apply() saves it in the background without
        // blocking the UI thread.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("from_smileys", false);
        editor.apply();
    }

    public void goToMyApp(boolean googlePlay) {

        try {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse((googlePlay ? "market://details?id="
                                : "amzn://apps/android?p=") + getPackageName())));
            } catch (ActivityNotFoundException e) {
                // This fallback throws the same exception type when nothing can open a web URL,
                // and the outer catch handles that.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse((googlePlay ? "http://play.google.com/store/apps/details?id="
                                : "http://www.amazon.com/gp/mas/dl/android?p=") + getPackageName())));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
