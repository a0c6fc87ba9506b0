/*
 * Shows a picture scaled to fit inside the view, centred, over a blurred copy stretched across the
 * whole view, and lets touches stamp brush images onto the picture. setBitmap works out the fit
 * rectangle, keeps the picture as the original and builds the blur. filterImage and resetFilter
 * rebuild the displayed bitmap from that kept original. Touch stamping needs setArrBrush to have
 * run and touch to be enabled. Each stamp loads asynchronously through Glide, and a new one starts
 * only after the previous load has finished.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltetor.makeremoji.emojipro.dialog.BlurHelper;
import com.soltetor.makeremoji.emojipro.model.FilterFactory;

import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BrushImageView extends View {
    /**
     * Area of the view the picture is drawn into, in view pixels; created empty at first layout
     * and filled by setBitmap, so setBitmap relies on layout having run.
     */
    private Rect rect;
    /**
     * Whole view bounds as measured at the first layout; the blurred background is stretched
     * across them.
     */
    private Rect rectBg;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Bitmap bmBlur;
    private Random random;
    private ArrayList<String> arrBrush;
    /**
     * True when no brush load is in flight; touches are ignored while it is false.
     */
    private boolean isLoadedBrush;
    private boolean enableTouch;
    /**
     * Half the side of a stamp in bitmap pixels: the default 50 gives 100x100 stamps.
     */
    private int size;
    /**
     * Created lazily for the current original and cleared by setBitmap.
     */
    private GPUImage gpuImage;
    private WallpaperCallBack wallpaperCallBack;

    public void setWallpaperCallBack(WallpaperCallBack wallpaperCallBack) {
        this.wallpaperCallBack = wallpaperCallBack;
    }

    public BrushImageView(Context context) {
        super(context);
        init();
    }

    public BrushImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        random = new Random();
        size = 50;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (rect == null) {
            rect = new Rect();
            // Later layouts keep these rects, so rectBg keeps the first measured size.
            rectBg=new Rect(0,0,getWidth(),getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmBlur != null) {
            // The blur is drawn first so the fitted picture lies on top of it.
            canvas.drawBitmap(bmBlur, null, rectBg, null);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableTouch) {
            touchBrush(event);
        }
        // Returning false when disabled lets touches reach views underneath; returning true keeps
        // the move events of the gesture coming.
        return enableTouch;
    }

    // Stamps a random brush image, scaled to 2*size, onto the bitmap at the touched point
    private void touchBrush(MotionEvent event) {
        if (bitmap != null) {
            if (isLoadedBrush) {
                // Cleared before the async load so further move events skip stamping until this
                // stamp lands.
                isLoadedBrush = false;
                // Maps view to bitmap pixels through rect, where the bitmap is drawn. With rect
                // left 50 and width 500, bitmap width 1000 and touch x 150, this gives 200;
                // subtracting size 50 gives 150, which centres a 100-wide stamp on the touch.
                int x = (int) ((event.getX() - rect.left) * bitmap.getWidth() / rect.width());
                int y = (int) ((event.getY() - rect.top) * bitmap.getHeight() / rect.height());
                x = x - size;
                y = y - size;
                // Near the left or top edge the stamp starts at 0 instead of a negative offset.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                final int finalX = x;
                final int finalY = y;
                Glide.with(getContext())
                        .load(arrBrush.get(random.nextInt(arrBrush.size())))
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        isLoadedBrush = true;
                        // Any brush whose width differs is scaled to a 2*size square; with size 50
                        // every stamp ends up 100x100.
                        if (resource.getWidth() != size * 2) {
                            resource = Bitmap.createScaledBitmap(resource, size * 2, size * 2, true);
                        }
                        bitmap = AssetsLoader.overlay(bitmap, resource, finalX, finalY);
                        invalidate();
                    }
                });
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toast.makeText(getContext(), "Please choose background", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (wallpaperCallBack != null) {
            wallpaperCallBack.callBackBitmap();
        }
        // Compares aspect ratios. A 1000x500 picture (2.0) in a 500x800 view (0.625) is wider, so
        // st = 500*500/1000 = 250 and rect spans y 275 to 525 across the full width. A taller
        // picture fills the height and is centred horizontally.
        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) this.getWidth() / this.getHeight()) {
            int st = this.getWidth() * bitmap.getHeight() / bitmap.getWidth();
            rect.set(0, (this.getHeight() - st) / 2, this.getWidth(), (this.getHeight() - st) / 2 + st);
        } else {
            int st = this.getHeight() * bitmap.getWidth() / bitmap.getHeight();
            rect.set((this.getWidth() - st) / 2, 0, (this.getWidth() - st) / 2 + st, this.getHeight());
        }
        this.originalBitmap = bitmap;
        this.bitmap = bitmap;
        // Filters must be applied to the new image, not to a previous one
        gpuImage = null;
        // Blur radius 25 is passed to the helper.
        bmBlur=BlurHelper.blurRenderScript(getContext(),bitmap,25);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBmOri() {
        return originalBitmap;
    }

    public void resetFilter() {
        bitmap = originalBitmap;
        invalidate();
    }

    public void filterImage(FilterFactory.FilterType filterTypeObject) {
        // Every filter starts from the original picture, so picking another filter replaces the
        // previous one rather than stacking on it.
        if (gpuImage == null) {
            gpuImage = new GPUImage(getContext());
            gpuImage.setImage(originalBitmap);
        }
        GPUImageFilter gpuImageFilter = FilterFactory.createFilterForType(getContext(), filterTypeObject);
        gpuImage.setFilter(gpuImageFilter);
        bitmap = gpuImage.getBitmapWithFilterApplied();
        invalidate();
    }

    public void setArrBrush(ArrayList<String> arrBrush) {
        this.arrBrush = arrBrush;
        // Marks stamping ready; touchBrush picks a random index, so the list must not be empty.
        isLoadedBrush = true;
    }

    public interface WallpaperCallBack {
        void callBackBitmap();
    }

}
