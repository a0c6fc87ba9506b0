/* Stand-in for the dmfs color picker (org.dmfs.android.colorpicker): a small working replacement written for this project (the library is not served by any registry). Only the members the app calls. */
package org.dmfs.android.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Shows a grid of colour swatches from a fixed palette. Tapping a swatch
 * finishes the activity with RESULT_OK and the chosen colour as an int extra
 * ({@link #EXTRA_COLOR}). The UI is built in code; the GridView is the
 * content view.
 */
public class ColorPickerActivity extends Activity {

    /** Intent extra key of the chosen colour (an ARGB int). */
    public static final String EXTRA_COLOR = "org.dmfs.android.colorpicker.EXTRA_COLOR";

    private static final int COLUMNS = 4;
    private static final int SWATCH_HEIGHT_DP = 64;
    private static final int SPACING_DP = 4;

    private static final int[] PALETTE = {
        0xFF000000, // black
        0xFFFFFFFF, // white
        0xFFFF0000, // red
        0xFF00FF00, // green
        0xFF0000FF, // blue
        0xFFFFFF00, // yellow
        0xFF00FFFF, // cyan
        0xFFFF00FF, // magenta
        0xFFFF8000, // orange
        0xFF800080, // purple
        0xFF8B4513, // brown
        0xFFFFC0CB, // pink
        0xFF808080, // gray
        0xFF006400, // dark green
        0xFF000080, // navy
        0xFF800000, // maroon
    };

    /** Starts the picker from the given activity; the result arrives in its onActivityResult. */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ColorPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Reads the picked colour from a result intent; Color.BLACK when absent. */
    public static int getColor(Intent data) {
        return data.getIntExtra(EXTRA_COLOR, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");

        final int spacing = dp(SPACING_DP);
        final int swatchHeight = dp(SWATCH_HEIGHT_DP);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        grid.setBackgroundColor(0xFFB0B0B0);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return PALETTE.length;
            }

            @Override
            public Object getItem(int position) {
                return Integer.valueOf(PALETTE[position]);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView;
                if (swatch == null) {
                    swatch = new View(ColorPickerActivity.this);
                    swatch.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, swatchHeight));
                }
                int color = PALETTE[position];
                swatch.setBackgroundColor(color);
                return swatch;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra(EXTRA_COLOR, PALETTE[position]);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(grid);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
