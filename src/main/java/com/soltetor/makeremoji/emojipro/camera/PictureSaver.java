package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Turns the captured JPEG into the photo: turned upright, mirrored for the front camera, cropped
 * square when asked, filtered when "save_with_filter" is set and with the sticker snapshot drawn
 * over it where the stickers sat over the preview. It is saved under Pictures/emoji_maker/wallpaper
 * and shown in the picture view.
 */
@SuppressWarnings("deprecation")
public class PictureSaver implements Camera.PictureCallback {
    private AssetsLoader assetsLoader;
    private Context context;
    private GPUImage gpuImage;
    private int rotation;
    private SharedPreferences sharedPreferences;
    private Matrix matrix;
    private boolean isSquare;
    private Bitmap bitmapSticker;
    private RelativeLayout rltPicture;
    private ImageView imgPicture;
    private boolean isFrontCamera;

    /**
     * current and marginTop are the screen's capture index and sticker offset; the photo uses
     * neither.
     */
    public PictureSaver(AssetsLoader assetsLoader, Context context, GPUImage gpuImage, int rotation,
                        SharedPreferences sharedPreferences, int current, int marginTop, Matrix matrix,
                        boolean isSquare, Bitmap bitmapSticker, RelativeLayout rltPicture, ImageView imgPicture,
                        boolean isFrontCamera) {
        this.assetsLoader = assetsLoader;
        this.context = context;
        this.gpuImage = gpuImage;
        this.rotation = rotation;
        this.sharedPreferences = sharedPreferences;
        this.matrix = matrix;
        this.isSquare = isSquare;
        this.bitmapSticker = bitmapSticker;
        this.rltPicture = rltPicture;
        this.imgPicture = imgPicture;
        this.isFrontCamera = isFrontCamera;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
        matrix.reset();
        matrix.postRotate(rotation);
        if (isFrontCamera) {
            matrix.postScale(-1, 1);
        }
        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        if (isSquare) {
            int side = Math.min(photo.getWidth(), photo.getHeight());
            photo = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        }
        if (sharedPreferences.getBoolean("save_with_filter", false)) {
            photo = gpuImage.getBitmapWithFilterApplied(photo);
        }
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmapSticker != null) {
            // The preview view shows the frame centre-cropped (GPUImage's fit). The sticker layer
            // covers the screen: it goes onto the photo through that fit, from the preview's place.
            View preview = CameraActivity.mPreviewView;
            float scale = Math.max((float) preview.getWidth() / result.getWidth(), (float) preview.getHeight() / result.getHeight());
            matrix.setTranslate((result.getWidth() * scale - preview.getWidth()) / 2 - preview.getLeft(),
                    (result.getHeight() * scale - preview.getHeight()) / 2 - preview.getTop());
            matrix.postScale(1 / scale, 1 / scale);
            new Canvas(result).drawBitmap(bitmapSticker, matrix, null);
        }
        assetsLoader.SaveImage(context, result, "wallpaper");
        imgPicture.setImageBitmap(result);
        rltPicture.setVisibility(View.VISIBLE);
        // takePicture stops the preview; it runs again behind the photo.
        if (camera != null) {
            camera.startPreview();
        }
    }
}
