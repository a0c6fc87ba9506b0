package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The surface GPUImage draws the filtered camera preview on. It keeps the camera's preview shape,
 * and passes touches on to the screen for tap-to-focus only while the preview runs.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewView extends GLSurfaceView {
    private Camera camera;
    private boolean isFocusReady;

    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The camera whose preview is shown; its preview has just started, so focusing is possible.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        isFocusReady = true;
        requestLayout();
    }

    public void setIsFocusReady(boolean isFocusReady) {
        this.isFocusReady = isFocusReady;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumed while the preview is stopped, so the screen doesn't focus a stopped camera.
        return !isFocusReady;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (camera != null && width > 0 && height > 0) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The sensor is landscape, so in portrait the preview's long side is its height.
            float ratio = width < height ? (float) size.height / size.width : (float) size.width / size.height;
            if (width > height * ratio) {
                width = (int) (height * ratio + 0.5f);
            } else {
                height = (int) (width / ratio + 0.5f);
            }
        }
        setMeasuredDimension(width, height);
    }
}
