/* Stand-in for the HListView library (it.sephiroth.android.library.widget): a small working replacement written for this project (the library is not served by any registry). Only the members the app calls. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base class for a horizontally scrolling view whose children come from an
 * {@link Adapter}. Holds the item click listener and dispatches item clicks.
 *
 * @param <T> the adapter type
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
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

    /**
     * Calls the item click listener, if one is set.
     *
     * @return true if a listener was called, false otherwise
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /** Returns the current adapter, or null. */
    public abstract T getAdapter();

    /** Sets the adapter providing the item views (null to clear). */
    public abstract void setAdapter(T adapter);
}
