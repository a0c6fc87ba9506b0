/*
 * Shows a list of FontItem pictures full screen in a ViewPager, with a horizontal thumbnail strip
 * (PreviewAdapter) over the same list kept in step with it. The list and start index come from the
 * launching intent as "arr" and "pos", and exactly one item carries the chosen flag. Page swipes
 * and thumbnail taps both go through changeImageChoose, which moves the flag, the pager and the
 * strip together. The edit button opens WallpaperEditActivity with the link of the page on screen.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.PreviewAdapter;
import com.soltetor.makeremoji.emojipro.ui.FontItem;
import com.soltetor.makeremoji.emojipro.ui.PhotoPagerAdapter;

import java.util.ArrayList;

public class PhotoPreviewActivity extends AppCompatActivity {

    private ArrayList<FontItem> arrPhoto;
    private ViewPager viewPager;
    private int pos;
    private RecyclerView rvPreview;
    private PreviewAdapter previewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only requested from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_show_album);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast; a missing extra gives null, which ends the screen below.
            arrPhoto = (ArrayList<FontItem>) intent.getSerializableExtra("arr");
            pos = intent.getIntExtra("pos", 0);
            if (arrPhoto == null) {
                finish();
            } else {
                // Picks left from the album's wallpaper selection are cleared, so only pos starts
                // chosen. "pos" defaults to 0, so an empty list, or a pos outside the list, throws
                // IndexOutOfBoundsException here.
                for (int i = 0; i < arrPhoto.size(); i++) {
                    arrPhoto.get(i).setChoose(false);
                }
                arrPhoto.get(pos).setChoose(true);
                initView();
            }
        } else {
            finish();
        }
    }

    /**
     * The pager is set to pos before its page listener is attached, so setup does not reach
     * changeImageChoose while previewAdapter is still null.
     */
    private void initView() {
        viewPager = findViewById(R.id.homepage_card_view_pager);
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, arrPhoto);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pos);
        // Tapping the pager shows or hides the thumbnail strip; rvPreview is assigned further down
        // but is set before any tap can arrive.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvPreview.getVisibility() == View.GONE) {
                    rvPreview.setVisibility(View.VISIBLE);
                } else {
                    rvPreview.setVisibility(View.GONE);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the chosen flag and the thumbnail strip in step with the page on
                // screen.
                changeImageChoose(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rvPreview = findViewById(R.id.rv_show_album);
        rvPreview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new PreviewAdapter(new PreviewAdapter.PreViewCallBack() {
            @Override
            public void callBack(int pos) {
                // A thumbnail tap takes the same path as a swipe, moving the pager to that index.
                changeImageChoose(pos);
            }
        }, arrPhoto, this);
        rvPreview.setAdapter(previewAdapter);

        findViewById(R.id.im_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhotoPreviewActivity.this, WallpaperEditActivity.class);
                // The link comes from the page currently shown, not from the chosen flag, though
                // changeImageChoose keeps the two equal.
                intent.putExtra("wallpaper_edit", arrPhoto.get(viewPager.getCurrentItem()).getLink());
                startActivity(intent);
            }
        });
    }

    /**
     * Clears only the first chosen item and stops, relying on at most one flag being set, which
     * onCreate ensures. Example: item 2 chosen, thumbnail 5 tapped: item 2 is cleared, item 5 set,
     * the pager moves to 5 and the strip redraws.
     */
    private void changeImageChoose(int pos) {
        for (int i = 0; i < arrPhoto.size(); i++) {
            if (arrPhoto.get(i).isChoose()) {
                arrPhoto.get(i).setChoose(false);
                break;
            }
        }
        arrPhoto.get(pos).setChoose(true);
        viewPager.setCurrentItem(pos);
        previewAdapter.notifyDataSetChanged();
    }
}
