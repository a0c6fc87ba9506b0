package com.soltetor.makeremoji.emojipro.text;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

/**
 * The device cameras: how many there are, opening one, its facing and sensor orientation, and the
 * display orientation its preview needs on this screen.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private Context context;

    public CameraManager(Context context) {
        this.context = context;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public void getCameraInfo(int id, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees the preview must turn clockwise to show upright. Example: a back sensor at 90 on a
     * screen at rotation 0 gives 90; a front sensor at 270 gives (360 - 270) % 360 = 90.
     */
    public int getCameraDisplayOrientation(Activity activity, int id) {
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(id, info);
        // Surface.ROTATION_0..ROTATION_270 are 0..3 quarter turns.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The facing and sensor orientation of one camera, as in Camera.CameraInfo.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
