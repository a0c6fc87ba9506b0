/*
 * Starts system screens to pick or crop an image, and their results return to the activity under
 * the request key passed in. performCropImage returns the file URI that the crop screen is asked
 * to write to, so the caller must keep it to read the result. createNewFile empties the app's
 * image folder each time, so only the newest target file remains.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImagePickHelper {

    public static void pickImage(Activity activity, int key) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");

        Intent takePhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        takePhotoIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Image");
        // The chooser lists GET_CONTENT handlers and adds the gallery PICK intent as an extra
        // choice.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

        activity.startActivityForResult(chooserIntent, key);
    }

    public static Uri performCropImage(Activity activity, int key, Uri mFinalImageUri) {
        Uri mCropImagedUri = null;
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(mFinalImageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Ratio and output size follow the screen, e.g. 1080x1920 px gives a 9:16 crop written
            // at 1080x1920.
            cropIntent.putExtra("aspectX", activity.getResources().getDisplayMetrics().widthPixels);
            cropIntent.putExtra("aspectY", activity.getResources().getDisplayMetrics().heightPixels);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("outputX", activity.getResources().getDisplayMetrics().widthPixels);
            cropIntent.putExtra("outputY", activity.getResources().getDisplayMetrics().heightPixels);
            // With return-data false the image goes to the EXTRA_OUTPUT file instead of the result
            // intent.
            cropIntent.putExtra("return-data", false);

            File f = createNewFile(activity);

            mCropImagedUri = Uri.fromFile(f);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
            activity.startActivityForResult(cropIntent, key);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
        return mCropImagedUri;
    }

    // Clears the app's image folder and returns a new timestamped file in it
    private static File createNewFile(Context context) {
        File newDirectory = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getPackageName()
                + "/image/");
        if (!newDirectory.exists()) {
            newDirectory.mkdirs();
        }
        File[] oldFiles = newDirectory.listFiles();
        if (oldFiles != null && oldFiles.length > 0) {
            for (File f : oldFiles) {
                // Removes every entry, including the previous crop output, before the new name is
                // made.
                f.delete();
            }
        }
        // The name is the current time in milliseconds plus ".jpg".
        return new File(newDirectory, (System.currentTimeMillis()) + ".jpg");
    }
}
