/*
 * Makes an emoji from a picked photo and a mask chosen from a grid of asset thumbnails. Tapping a
 * thumbnail decodes that mask from assets into the MaskImageView. A picked photo arrives through
 * onActivityResult and goes into the same view. Save runs only when both a photo and a mask are
 * present, and it asks the view's getBitmapCrop for the cut. resultBitmap, the MaskImageView
 * callback, writes whatever bitmap it receives through AssetsLoader.SaveImage and reports the
 * outcome in a toast.
 */
package com.soltetor.makeremoji.emojipro.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.camera.ThumbGridAdapter;
import com.soltetor.makeremoji.emojipro.dialog.MaskImageView;
import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soltetor.makeremoji.emojipro.ui.EmojiClickListener;
import com.soltetor.makeremoji.emojipro.ui.ImagePickHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes an emoji from a photo: the user picks a photo, chooses a mask shape from assets/mask and
 * moves and sizes it over the photo; Save cuts the masked part out of the full photo and writes it
 * as a PNG under Pictures/emoji_maker/emoji.
 */
public class EmojiMakerActivity extends Activity implements View.OnClickListener, MaskImageView.BitmapCallBack {
    /**
     * Request code checked in onActivityResult so that only the photo pick started here is
     * handled.
     */
    public final int PICK_PHOTO = 100;

    private MaskImageView maskImageView;
    private View tvPickPhoto;
    private AssetsLoader assetsLoader;
    /**
     * Full decoded photo; it stays null until a pick decodes, and Save refuses to run while it is
     * null.
     */
    private Bitmap bmPhoto;
    /**
     * Set once a mask asset opens without an IOException, even if decodeStream gave null; nothing
     * in this class resets it to false.
     */
    private boolean hasMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_maker);
        assetsLoader = new AssetsLoader(this);
        maskImageView = findViewById(R.id.mask_image_view);
        // Registers this activity for the resultBitmap callback before any save can be triggered.
        maskImageView.setBitmapCallBack(this);
        tvPickPhoto = findViewById(R.id.tv_pick_photo);
        tvPickPhoto.setOnClickListener(this);
        findViewById(R.id.tv_save_emoji).setOnClickListener(this);
        findViewById(R.id.im_back_emoji_maker).setOnClickListener(this);

        GridView gvMask = findViewById(R.id.gv_mask);
        gvMask.setAdapter(new ThumbGridAdapter(this, assetsLoader.getPathFromAsstes("mask"), new EmojiClickListener() {
            @Override
            public void makeemoji_clickListenner(int pos, String path) {
                try (InputStream in = getAssets().open(path.substring(AssetsLoader.ASSET_LINK.length()))) {
                    maskImageView.setBmMask(BitmapFactory.decodeStream(in));
                    hasMask = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_photo:
                ImagePickHelper.pickImage(this, PICK_PHOTO);
                break;
            case R.id.tv_save_emoji:
                // A mask with no photo and a photo with no mask both get the same pick-photo
                // toast.
                if (bmPhoto == null || !hasMask) {
                    Toast.makeText(this, R.string.pick_photo_first, Toast.LENGTH_SHORT).show();
                } else if (maskImageView.getBitmapCrop(bmPhoto) == null) {
                    // The cut is handed on to resultBitmap; null means the mask leaves the photo.
                    Toast.makeText(this, R.string.mask_outside, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_back_emoji_maker:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an Intent with no data leaves the current photo in place.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it can't decode; then nothing changes and the
                // pick button stays visible.
                if (photo != null) {
                    bmPhoto = photo;
                    maskImageView.setBmImage(photo);
                    maskImageView.invalidate();
                    tvPickPhoto.setVisibility(View.GONE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resultBitmap(Bitmap bmResult) {
        // SaveImage returns the absolute path, or an empty string when writing fails, and the
        // empty check picks the toast text.
        String path = assetsLoader.SaveImage(this, bmResult, "emoji");
        Toast.makeText(this, path.isEmpty() ? getString(R.string.emoji_not_saved) : getString(R.string.emoji_saved),
                Toast.LENGTH_SHORT).show();
    }
}
