package com.soltetor.makeremoji.emojipro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one sticker bitmap placed by a Matrix. In edit state it draws a border, a delete
 * handle (top-left) and a scale/rotate handle (bottom-right). Each view fills its parent, so
 * touches outside the sticker are not consumed and reach the stickers below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
    }

    // Gesture modes; NONE means the current gesture did not start on this sticker.
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    private static final int MODE_DELETE = 3;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Path mBorderPath = new Path();
    private final float[] mSrcCorners = new float[8];
    private final float[] mCorners = new float[8];
    private final float[] mPoint = new float[2];

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    private int mHeightScreen;
    private boolean mMirrored;
    private boolean mPlaced;
    private boolean mInEdit;
    private float mHandleRadius;
    private OperationListener mListener;

    private int mMode = MODE_NONE;
    private int mPointerId = -1;
    private float mLastX;
    private float mLastY;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 24 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1.5f * density);
        mBorderPaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
        mScalePaint.setColor(Color.BLUE);
        mCrossPaint.setColor(Color.WHITE);
        mCrossPaint.setStyle(Paint.Style.STROKE);
        mCrossPaint.setStrokeWidth(3 * density);
        mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the sticker bitmap. heightScreen bounds its initial size (its larger side becomes
     * min(view width, heightScreen) / 3; the view height is used when heightScreen <= 0).
     * mirrored: when true the bitmap is drawn flipped horizontally; the callers pass false.
     * Placement waits until the view has a width, because it may not be laid out yet.
     */
    public void setBitmap(Bitmap bitmap, int heightScreen, boolean mirrored) {
        mBitmap = bitmap;
        mHeightScreen = heightScreen;
        mMirrored = mirrored;
        mPlaced = false;
        placeIfReady();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return mInEdit;
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    // Centres and scales the bitmap once, as soon as both the bitmap and the view width exist.
    private void placeIfReady() {
        if (mPlaced || mBitmap == null || getWidth() <= 0) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        if (bw <= 0 || bh <= 0) {
            return;
        }
        int limit = mHeightScreen > 0 ? mHeightScreen : getHeight();
        float target = (limit > 0 ? Math.min(getWidth(), limit) : getWidth()) / 3f;
        float scale = target / Math.max(bw, bh);
        // Bitmap-space corners, in the order mapCorners() relies on.
        mSrcCorners[2] = bw;
        mSrcCorners[4] = bw;
        mSrcCorners[5] = bh;
        mSrcCorners[7] = bh;
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        mPlaced = true;
    }

    // Fills mCorners with the mapped corners: top-left, top-right, bottom-right, bottom-left.
    private void mapCorners() {
        mMatrix.mapPoints(mCorners, mSrcCorners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeIfReady();
        if (mBitmap == null || !mPlaced) {
            return;
        }
        // Mirroring is applied only for drawing, so the corners and handles stay put.
        mDrawMatrix.set(mMatrix);
        if (mMirrored) {
            mDrawMatrix.preScale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(mBitmap, mDrawMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        mapCorners();
        mBorderPath.reset();
        mBorderPath.moveTo(mCorners[0], mCorners[1]);
        mBorderPath.lineTo(mCorners[2], mCorners[3]);
        mBorderPath.lineTo(mCorners[4], mCorners[5]);
        mBorderPath.lineTo(mCorners[6], mCorners[7]);
        mBorderPath.close();
        canvas.drawPath(mBorderPath, mBorderPaint);

        // Delete handle: red circle with a white X at the top-left corner.
        float dx = mCorners[0];
        float dy = mCorners[1];
        float arm = mHandleRadius * 0.4f;
        canvas.drawCircle(dx, dy, mHandleRadius, mDeletePaint);
        canvas.drawLine(dx - arm, dy - arm, dx + arm, dy + arm, mCrossPaint);
        canvas.drawLine(dx - arm, dy + arm, dx + arm, dy - arm, mCrossPaint);

        // Scale/rotate handle: blue circle at the bottom-right corner.
        canvas.drawCircle(mCorners[4], mCorners[5], mHandleRadius, mScalePaint);
    }

    private boolean isOnHandle(float x, float y, float hx, float hy) {
        float dx = x - hx;
        float dy = y - hy;
        return dx * dx + dy * dy <= mHandleRadius * mHandleRadius;
    }

    // Inverts the matrix and checks that the point lands inside the untransformed bitmap.
    private boolean isInBitmap(float x, float y) {
        if (!mMatrix.invert(mInverse)) {
            return false;
        }
        mPoint[0] = x;
        mPoint[1] = y;
        mInverse.mapPoints(mPoint);
        return mPoint[0] >= 0 && mPoint[0] <= mBitmap.getWidth()
                && mPoint[1] >= 0 && mPoint[1] <= mBitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_NONE) {
                    return false;
                }
                onMove(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean ours = mMode != MODE_NONE;
                mMode = MODE_NONE;
                mPointerId = -1;
                return ours;
            default:
                // Extra pointers are ignored; only the first finger drives the gesture.
                return mMode != MODE_NONE;
        }
    }

    private boolean onDown(MotionEvent event) {
        mMode = MODE_NONE;
        placeIfReady();
        if (mBitmap == null || !mPlaced) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        mapCorners();
        if (mInEdit && isOnHandle(x, y, mCorners[0], mCorners[1])) {
            mMode = MODE_DELETE;
            if (mListener != null) {
                mListener.onDeleteClick();
            }
            return true;
        }
        if (mInEdit && isOnHandle(x, y, mCorners[4], mCorners[5])) {
            mMode = MODE_SCALE_ROTATE;
        } else if (isInBitmap(x, y)) {
            mMode = MODE_DRAG;
            // The listener turns edit on (and off for the previous sticker).
            if (!mInEdit) {
                if (mListener != null) {
                    mListener.onEdit(this);
                } else {
                    setInEdit(true);
                }
            }
            if (mListener != null) {
                mListener.onTop(this);
            }
        } else {
            // Not on this sticker: let the touch reach the views below.
            return false;
        }
        mPointerId = event.getPointerId(0);
        mLastX = x;
        mLastY = y;
        return true;
    }

    private void onMove(MotionEvent event) {
        int index = event.findPointerIndex(mPointerId);
        if (index < 0 || (mMode != MODE_DRAG && mMode != MODE_SCALE_ROTATE)) {
            return;
        }
        float x = event.getX(index);
        float y = event.getY(index);
        if (mMode == MODE_DRAG) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
        } else {
            // Bitmap centre in view pixels: the pivot for scaling and rotating.
            mPoint[0] = mBitmap.getWidth() / 2f;
            mPoint[1] = mBitmap.getHeight() / 2f;
            mMatrix.mapPoints(mPoint);
            float cx = mPoint[0];
            float cy = mPoint[1];
            float lastDist = (float) Math.hypot(mLastX - cx, mLastY - cy);
            float dist = (float) Math.hypot(x - cx, y - cy);
            // Skip when the finger is on the centre, where scale and angle are undefined.
            if (lastDist < 1f || dist < 1f) {
                return;
            }
            float scale = dist / lastDist;
            // Do not shrink the sticker's longer side below a handle's diameter, so it stays grabbable.
            float side = Math.max(mBitmap.getWidth(), mBitmap.getHeight()) * mMatrix.mapRadius(1f);
            if (scale < 1f && side * scale < 2 * mHandleRadius) {
                scale = 1f;
            }
            double lastAngle = Math.atan2(mLastY - cy, mLastX - cx);
            double angle = Math.atan2(y - cy, x - cx);
            mMatrix.postScale(scale, scale, cx, cy);
            mMatrix.postRotate((float) Math.toDegrees(angle - lastAngle), cx, cy);
        }
        mLastX = x;
        mLastY = y;
        invalidate();
    }
}
