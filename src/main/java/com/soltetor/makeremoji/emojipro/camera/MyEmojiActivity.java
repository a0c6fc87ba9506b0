/*
 * Shows two grids of images saved under Pictures/emoji_maker: the "wallpaper" folder and the
 * "emoji" folder, each in reverse of the order the folder is listed. The wallpaper grid has two
 * states, held by the adapter's wallpaper flag and mirrored by the OK button's visibility. While
 * browsing, a tap opens PhotoPreviewActivity. In selection state, entered through the
 * set-wallpaper button, taps toggle choose flags and OK applies the choice. A single chosen image
 * becomes the wallpaper through AssetsLoader, while several are stored as JSON for
 * LiveWallpaperService and the system live-wallpaper screen is opened. Back first leaves selection
 * state.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.wallpaper.LiveWallpaperService;
import com.soltetor.makeremoji.emojipro.dialog.PhotoAdapter;
import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soltetor.makeremoji.emojipro.ui.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyEmojiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its wallpaper flag marks selection state, and onClick, the grid's tap handler and
     * onBackPressed all read it.
     */
    private PhotoAdapter photoAdapter;
    private ArrayList<FontItem> arrEmoji, arrPhoto;
    private TextView tvEntryPhoto, tvEntryEmoji, tvOk, tvWallpaper;
    private ImageView imgDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only set on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_album);

        // getData must come first, because modeWallpaper and modeEmoji use the list sizes to
        // choose between the empty notice and the grid.
        getData();
        initView();
    }

    private void getData() {
        arrPhoto = new ArrayList<>();
        arrEmoji = new ArrayList<>();

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/emoji_maker/";

        File filePhoto = new File(path + "wallpaper");
        try {
            // If the folder is missing or unreadable, listFiles gives null and the catch leaves
            // the list empty, so the empty notice shows.
            for (File f : filePhoto.listFiles()) {
                arrPhoto.add(new FontItem("" + f.getPath(), false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        File fileEmoji = new File(path + "emoji");
        try {
            for (File f : fileEmoji.listFiles()) {
                arrEmoji.add(new FontItem("" + f.getPath(), false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Collections.reverse(arrPhoto);
        Collections.reverse(arrEmoji);
    }

    private void initView() {
        tvEntryPhoto = findViewById(R.id.tv_entry_photo);
        tvEntryEmoji = findViewById(R.id.tv_entry_emoji);
        tvWallpaper = findViewById(R.id.tv_set_wallpaper);

        findViewById(R.id.imgBack).setOnClickListener(this);
        tvOk = findViewById(R.id.tv_ok);
        tvWallpaper.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        modeWallpaper();
        modeEmoji();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // onBackPressed may only end selection state, so finish is what makes this button
                // always close the screen.
                onBackPressed();
                finish();
                break;
            case R.id.tv_ok:
                // Collects the paths of the checked items in grid order.
                ArrayList<String> arrPhotoChoose = new ArrayList<>();
                for (FontItem fontItem : arrPhoto) {
                    if (fontItem.isChoose()) {
                        arrPhotoChoose.add(fontItem.getLink());
                    }
                }
                if (arrPhotoChoose.size() == 0) {
                    Toast.makeText(this, "Please choose image", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Selection state ends before the wallpaper is applied, whether one image or
                // several were chosen.
                photoAdapter.setWallpaper(false);
                photoAdapter.notifyDataSetChanged();
                tvOk.setVisibility(View.GONE);
                if (arrPhotoChoose.size() == 1) {
                    new AssetsLoader(this).setWallpaper(this, arrPhotoChoose.get(0));
                } else {
                    // Several images: hand them to the live wallpaper service
                    SharedPreferences sharedPreferences = getSharedPreferences("name_share", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    // A list of two paths is stored as a JSON array such as ["p1","p2"] under
                    // key_link_wallpaper.
                    String json = gson.toJson(arrPhotoChoose);
                    sharedPreferences.edit().putString("key_link_wallpaper", json).apply();
                    startService(new Intent(this, LiveWallpaperService.class));
                    // From Jelly Bean on, the system screen opens directly on this service; older
                    // versions only open the general live-wallpaper chooser, started as a new
                    // task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_set_wallpaper:
                // Entering selection state clears earlier choices, so a past selection is not
                // applied again.
                if (!photoAdapter.isWallpaper()) {
                    for (int i = 0; i < arrPhoto.size(); i++) {
                        arrPhoto.get(i).setChoose(false);
                    }
                    photoAdapter.setWallpaper(true);
                    photoAdapter.notifyDataSetChanged();
                    tvOk.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void modeWallpaper() {
        // With no saved wallpapers there is nothing to choose, so the notice shows and the
        // set-wallpaper button is hidden.
        if (arrPhoto.size() == 0) {
            tvEntryPhoto.setVisibility(View.VISIBLE);
            tvWallpaper.setVisibility(View.GONE);
        } else {
            tvEntryPhoto.setVisibility(View.GONE);
            tvWallpaper.setVisibility(View.VISIBLE);
        }

        photoAdapter = new PhotoAdapter(this, arrPhoto, false);
        GridView gvPhoto = findViewById(R.id.gv_photo);
        gvPhoto.setAdapter(photoAdapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection state a tap toggles that item's flag; otherwise it opens the
                // preview at that position.
                if (photoAdapter.isWallpaper()) {
                    arrPhoto.get(position).setChoose(!arrPhoto.get(position).isChoose());
                    photoAdapter.notifyDataSetChanged();
                } else {
                    showActivity(arrPhoto, position);
                }
            }
        });
    }

    private void modeEmoji() {
        if (arrEmoji.size() == 0) {
            tvEntryEmoji.setVisibility(View.VISIBLE);
        } else {
            tvEntryEmoji.setVisibility(View.GONE);
        }

        PhotoAdapter adapterEmoji = new PhotoAdapter(this, arrEmoji, false);
        GridView gvEmoji = findViewById(R.id.gv_emoji);
        gvEmoji.setAdapter(adapterEmoji);
        gvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void showActivity(ArrayList<FontItem> arr, int pos) {
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtra("pos", pos);
        // The whole list goes through the Serializable overload of putExtra, so every FontItem
        // must be serializable for the intent to carry it.
        intent.putExtra("arr", arr);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While selection state is showing, back only closes it and restores browsing; a second
        // back leaves the activity.
        if (tvOk.getVisibility() == View.VISIBLE) {
            tvOk.setVisibility(View.GONE);
            photoAdapter.setWallpaper(false);
            photoAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }
}
