/*
 * Stacks full-size StickerView children, keeps them in mViews in the order they were added, and
 * marks one current sticker as in edit. addStickerView wires each sticker's delete, edit and
 * to-top callbacks. A touch that reaches the layout itself clears edit mode on the current
 * sticker.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class StickerLayout extends RelativeLayout {
    private ArrayList<View> mViews;
    /**
     * Stays null until the first sticker is added.
     */
    private StickerView mCurrentView;

	public StickerLayout(Context context) {
		super(context);
        init();
	}
	
	public StickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}
	
	public StickerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
        init();
	}
	
    
    private void init(){
    	mViews = new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every touch this layout receives, before the default handling.
        disEnable();
        return super.onTouchEvent(event);
    }

    public void addStickerView(Bitmap bitmap){
		final StickerView stickerView = new StickerView(getContext());
    	stickerView.setBitmap(bitmap, 1000, false);
    	stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				mViews.remove(stickerView);
				removeView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// mCurrentView is not null here, because this sticker was added through
				// setCurrentEdit.
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // Moves the sticker to the end of mViews, e.g. [a, b, c] with a on top becomes [b,
                // c, a].
                mViews.add(mViews.remove(position));
			}
		});
    	
    	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	addView(stickerView, lp);
    	mViews.add(stickerView);
    	// A new sticker always becomes the one in edit, and the previous one leaves edit mode.
    	setCurrentEdit(stickerView);
    }

	private void setCurrentEdit(StickerView stickerView){
    	if(mCurrentView !=null){
    		mCurrentView.setInEdit(false);
    	}
    	mCurrentView = stickerView;
    	stickerView.setInEdit(true);
    }

    public void disEnable(){
    	if(mCurrentView!=null)
    	mCurrentView.setInEdit(false);
    }
}
