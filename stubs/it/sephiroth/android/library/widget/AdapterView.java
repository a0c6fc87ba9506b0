/* Stand-in for the HListView library (it.sephiroth.android.library.widget): a small working replacement written for this project (the library is not served by any registry). Only the members the app calls. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base class for a horizontally scrolling view whose children come from an
 * {@link Adapter}. Holds the item click listener and dispatches item clicks.
 *
 * @param <T> the adapter type
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    /**
     * Callback invoked when an item of the view has been clicked.
     */
    public interface OnItemClickListener {
        /**
         * Called when an item has been clicked.
         *
         * @param parent   the view where the click happened
         * @param view     the item view that was clicked
         * @param position the item's position in the adapter
         * @param id       the item's row id
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener called when an item is clicked (null to clear it). */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Returns the listener called when an item is clicked, or null. */
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Calls the item click listener, if one is set.
     *
     * @return true if a listener was called, false otherwise
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /** Returns the adapter's data item at the given position, or null without an adapter. */
    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(position);
    }

    /** Returns the number of items in the adapter, 0 without an adapter. */
    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Returns the current adapter, or null. */
    public abstract T getAdapter();

    /** Sets the adapter providing the item views (null to clear). */
    public abstract void setAdapter(T adapter);
}
