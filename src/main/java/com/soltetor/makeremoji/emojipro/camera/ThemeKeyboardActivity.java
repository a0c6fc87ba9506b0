/*
 * Settings screen for the keyboard theme: tabs switch among a color grid, a gallery crop picker,
 * one grid shared by asset backgrounds and styles, and a font grid. A tap on an item changes the
 * Theme that ThemeManager returns and saves it. Which branch of onItemClick runs depends on which
 * grid is visible and on the selected field, so onClick must set both when the tab changes. Style
 * and font lists load on an AsyncTask, while asset backgrounds load on the main thread. Every save
 * ends with a local broadcast and a soft keyboard shown on the test EditText.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.ThemeManager;
import com.soltetor.makeremoji.emojipro.dialog.BackgroundAdapter;
import com.soltetor.makeremoji.emojipro.dialog.ColorGridAdapter;
import com.soltetor.makeremoji.emojipro.dialog.Theme;
import com.soltetor.makeremoji.emojipro.dialog.ColorTheme;
import com.soltetor.makeremoji.emojipro.dialog.TabTextView;
import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Theme and background settings
 */
public class ThemeKeyboardActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Background image names read from the "keyboard/bg_theme" asset folder. Item positions in the
     * shared grid index into this list while the background tab is selected.
     */
    private List<String> listBackground;
    /**
     * Starts as an empty list so the style tab can show an empty grid before the AsyncTask
     * replaces it with the "keyboard/style_demo" entries.
     */
    private List<String> listStyle = new ArrayList<>();
    private GridView gvColor;
    private EditText edtTest;
    private ColorGridAdapter adapterGridView;
    /**
     * Kept so that each new toast cancels the previous one. Without this, repeated taps would
     * queue toasts one after another.
     */
    private Toast toast;
    private AssetsLoader assetsLoader;

    private TabTextView tvChoosebackgroundColor;
    private TabTextView tvChoosebackgroundFromGalery;
    private TabTextView tvChooseBackgroundFromAssets;
    private TabTextView tvChooseFont ;
    private TabTextView tvChooseStyle ;
    private ImageView   imgAddImage;
    private GridView gvBackgroundFromAssets;
    private BackgroundAdapter backgroundFromAssetsAdapter ;
    private RelativeLayout llBackgroundGallery ;
    /**
     * Filled from the "fonts" asset folder on the worker thread and given to the font grid only in
     * onPostExecute.
     */
    private List<String> listFonts ;
    private FontAdapter ListFontAdapters ;
    private GridView gvFont ;
   /**
    * Either "style" or "background". It tells onItemClick which list the shared
    * gvBackgroundFromAssets grid holds. Only the assets and style tabs change it, so it keeps its
    * old value while the color or font tab is open.
    */
   private String selected  = "style" ;

    /**
     * Must run after setContentView. assetsLoader is created first because the AsyncTask started
     * below reads it on its worker thread.
     */
    private void findViews(){
        assetsLoader = new AssetsLoader(this);
        tvChoosebackgroundColor = findViewById(R.id.tvChoosebackgroundColor);
        tvChoosebackgroundFromGalery= findViewById(R.id.tvChoosebackgroundFromGalery);
        tvChooseBackgroundFromAssets = findViewById(R.id.tvChooseBackgroundFromAssets) ;
        tvChooseFont = findViewById(R.id.tvChooseFont);
        tvChooseStyle = findViewById(R.id.tvChooseStyle) ;
        findViewById(R.id.img_back).setOnClickListener(this);
        imgAddImage = findViewById(R.id.imgAddImage) ;
        llBackgroundGallery = findViewById(R.id.llBackgroundGallery) ;
        gvFont = findViewById(R.id.gvFont) ;
        // The task fills listStyle and listFonts, then hands the assets grid the list of its tab
        // and sets the font grid's adapter.
        new  getBackgroundFromAssets().execute() ;

        // tabs whose highlight state is switched together
        listView = new ArrayList<TextView>() ;
        // The order here does not matter. changesStateView compares each entry against the tapped
        // view, so a tab left out of this list would never be highlighted or cleared.
        listView.add(tvChoosebackgroundColor) ;
        listView.add(tvChoosebackgroundFromGalery) ;
        listView.add(tvChooseBackgroundFromAssets) ;
        listView.add(tvChooseStyle) ;
        listView.add(tvChooseFont) ;

        tvChoosebackgroundColor.setOnClickListener(this);
        tvChoosebackgroundFromGalery.setOnClickListener(this);
        tvChooseBackgroundFromAssets.setOnClickListener(this);
        tvChooseFont.setOnClickListener(this);
        tvChooseStyle.setOnClickListener(this);
        imgAddImage.setOnClickListener(this);

        edtTest = findViewById(R.id.edtTest);
        // create grid view and add adapter
        gvColor = findViewById(R.id.gvColor);
        // gvColor, gvFont and gvBackgroundFromAssets share this activity as their item listener.
        // onItemClick tells them apart by visibility and the selected field, not by the parent
        // view.
        gvColor.setOnItemClickListener(this);
        gvFont.setOnItemClickListener(this);
        gvBackgroundFromAssets = findViewById(R.id.gvBackgroundFromAssets);
        gvBackgroundFromAssets.setOnItemClickListener(this);
        // setUpGridViewBackground must come before activeColorTab, and listView must be built
        // before that call, because changesStateView loops over listView.
        setUpGridViewBackground();
        //active tab
        activeColorTab();

        listBackground = new ArrayList<>( );
        // This list is loaded synchronously on the main thread, so it is ready before any tab can
        // be tapped. The new ArrayList on the line above is replaced straight away.
        listBackground = assetsLoader.getAllBackground(ThemeKeyboardActivity.this,"keyboard/bg_theme") ;
        backgroundFromAssetsAdapter = new BackgroundAdapter(listBackground,ThemeKeyboardActivity.this,20);
        gvBackgroundFromAssets.setAdapter(backgroundFromAssetsAdapter);
        // The screen opens on the color tab, so the shared assets and style grid starts hidden
        // even though its adapter is already set.
        gvBackgroundFromAssets.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_keyboard);
        // All view lookup, listener wiring and the asset loading start happen in findViews, so
        // nothing in this class may touch views before this call.
        findViews();
    }
    /**
     * Read by changesStateView. It is filled in findViews before activeColorTab first uses it.
     */
    private List<TextView> listView ;
    //active gallery tab
    public void activeGalleryTab(){
        // Only swaps the color grid for the gallery panel. The caller in onClick hides the assets
        // grid and the font grid itself.
        gvColor.setVisibility(View.GONE);
        llBackgroundGallery.setVisibility(View.VISIBLE);
        changesStateView(tvChoosebackgroundFromGalery);
    }

    // show keyboard to edittext test
    public void showkeyboard() {
        // The same show-keyboard-and-toast sequence as the end of onItemClick. It is used after a
        // crop result, where it runs after a 1000 ms delay.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, R.string.Successfulinstallations, Toast.LENGTH_SHORT);
        toast.show();
    }

    //active color tab
    public void activeColorTab(){
        // Hides only the gallery panel. The onClick branch for the color tab hides the assets and
        // font grids before calling this.
        gvColor.setVisibility(View.VISIBLE);
        llBackgroundGallery.setVisibility(View.GONE);
        changesStateView(tvChoosebackgroundColor);
    }

    // active background from assets tab
    public void activeBackgroundFromAssets(){
        // Changes only the tab highlight. onClick sets the grid visibility and the list data for
        // this tab.
        changesStateView(tvChooseBackgroundFromAssets);
    }
    // create grid view and add adapter
    private void setUpGridViewBackground() {

        // The order of this list is the order of the grid cells. Position N in gvColor reads
        // arrChooseTheme.get(N), and the style branch of onItemClick reads indexes 0 and 10
        // directly.
        arrChooseTheme = new ArrayList<>();
        arrChooseTheme.add(new ColorTheme(R.color.theme_default, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_red, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_black, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_blue, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_golde, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_lime, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_pink, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_seafoam, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_orange_cream, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_grape, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_midnight, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bg_clay_rose, " "));
        arrChooseTheme.add(new ColorTheme(R.color.turquoise, " "));
        arrChooseTheme.add(new ColorTheme(R.color.blue_stone, " "));
        arrChooseTheme.add(new ColorTheme(R.color.coral, " "));
        arrChooseTheme.add(new ColorTheme(R.color.peach, " "));
        arrChooseTheme.add(new ColorTheme(R.color.bamboo, " "));
        arrChooseTheme.add(new ColorTheme(R.color.camel, " "));
        arrChooseTheme.add(new ColorTheme(R.color.cotton_candy, " "));
        arrChooseTheme.add(new ColorTheme(R.color.coco, " "));
        arrChooseTheme.add(new ColorTheme(R.color.spring, " "));
        arrChooseTheme.add(new ColorTheme(R.color.rust, " "));
        arrChooseTheme.add(new ColorTheme(R.color.violet, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color546E7A, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorFF6D00, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorFFAB00, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorFFD600, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorAEEA00, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color64DD17, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color00C853, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorff5252, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorFF4081, " "));
        arrChooseTheme.add(new ColorTheme(R.color.colorE040FB, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color7C4DFF, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color536DFE, " "));
        arrChooseTheme.add(new ColorTheme(R.color.color448AFF, " "));
        //dat theme cho keyboard
        adapterGridView = new ColorGridAdapter(this, R.layout.item_theme_keyboard, arrChooseTheme, 30);
        // This adapter also stores the highlighted cell: onItemClick calls setPositionSelected
        // with the tapped position.
        gvColor.setAdapter(adapterGridView);
    }

    /**
     * Filled once in setUpGridViewBackground. Each entry holds a color resource id, which
     * onItemClick turns into a string stored as mColor_bg.
     */
    private ArrayList<ColorTheme> arrChooseTheme;//mau mac dinh

    // apply the clicked item to the keyboard theme
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked first, so a visible color grid takes priority over any value of selected, even
        // "background" left over from an earlier tab.
        if (gvColor.getVisibility() == View.VISIBLE) {
            Theme theme = ThemeManager.getmIntance(this).getObjectTheme();
            theme.getBackgroundKeyboard().setBackground(false);
            theme.getBackgroundKeyboard().setIsAssets(false);
            theme.getBackgroundKeyboard().setIsDrawable(false);
            theme.getBackgroundKeyboard().setmColor_bg(getResources().getString(arrChooseTheme.get(position).getIdTheme()));
            ThemeManager.getmIntance(this).saveData(theme);
            adapterGridView.setPositionSelected(position);
        }else if (gvFont.getVisibility() == View.VISIBLE){
            // The tapped font name comes from the adapter item. sendFont broadcasts it with its
            // position, and the saved theme only records that a font is set.
            String name = (String) parent.getItemAtPosition(position);
            Theme    theme = ThemeManager.getmIntance(this).getObjectTheme();
            theme.getBackgroundKeyboard().setIsSetFont(true);
            ThemeManager.getmIntance(this).saveData(theme);
            sendFont(""+name,position);
        } else if (selected.equalsIgnoreCase("background")){
            // Asset background: isAssets is set and the other two flags are cleared, and mPath_bg
            // becomes the file name from listBackground at the tapped position.
            Theme theme = ThemeManager.getmIntance(this).getObjectTheme();
            theme.getBackgroundKeyboard().setIsAssets(true);
            theme.getBackgroundKeyboard().setBackground(false);
            theme.getBackgroundKeyboard().setIsDrawable(false);
            // Writes back the value it reads, so the font flag stays as it was.
            theme.getBackgroundKeyboard().setIsSetFont(theme.getBackgroundKeyboard().isSetFont());
            theme.getBackgroundKeyboard().setmPath_bg(listBackground.get(position));
            ThemeManager.getmIntance(this).saveData(theme);
            backgroundFromAssetsAdapter.setPositionSelected(position);
        }

        else {
            // Style branch, reached while selected is "style". Positions 0 to 15 map to "theme_1"
            // to "theme_16". Other positions leave the theme unchanged but still save, toast and
            // broadcast.
            Theme theme = ThemeManager.getmIntance(this).getObjectTheme();


            // Positions 0 and 1 keep isDrawable false and also set a background color. For
            // example, position 1 stores "theme_2" with the color of arrChooseTheme index 10
            // (bg_clay_midnight), and position 0 uses index 0.
            if (position == 0) {
                setTheme(theme, "theme_1", false, false, false, false);
                theme.getBackgroundKeyboard().setmColor_bg(getResources().getString(arrChooseTheme.get(0).getIdTheme()));
            }
            else
            if (position == 1){
                setTheme(theme,"theme_2",false,false,false,false);
                theme.getBackgroundKeyboard().setmColor_bg(getResources().getString(arrChooseTheme.get(10).getIdTheme()));
            }
            else if (position == 2){
                // From position 2 on, only isDrawable is true, and mColor_bg keeps its earlier
                // value.
                setTheme(theme,"theme_3",false,false,true,false);
            }
            else if (position == 3){
                setTheme(theme,"theme_4",false,false,true,false);
            }
            else if (position == 4){
                setTheme(theme,"theme_5",false,false,true,false);
            }
            else if (position == 5){
                setTheme(theme,"theme_6",false,false,true,false);
            }
            else if (position == 6){
                setTheme(theme,"theme_7",false,false,true,false);
            }
            else if (position == 7){
                setTheme(theme,"theme_8",false,false,true,false);
            }
            else if (position == 8){
                setTheme(theme,"theme_9",false,false,true,false);
            }
            else if (position == 9){
                setTheme(theme,"theme_10",false,false,true,false);
            }
            else if (position == 10){
                setTheme(theme,"theme_11",false,false,true,false);
            }
            else if (position == 11){
                setTheme(theme,"theme_12",false,false,true,false);
            }
            else if (position == 12){
                setTheme(theme,"theme_13",false,false,true,false);
            }
            else if (position == 13){
                setTheme(theme,"theme_14",false,false,true,false);
            }
            else if (position == 14){
                setTheme(theme,"theme_15",false,false,true,false);
            }
            else if (position == 15){
                setTheme(theme,"theme_16",false,false,true,false);
            }
            // Saving comes before the broadcast further down. Otherwise a receiver reading the
            // theme would see the old values.
            ThemeManager.getmIntance(this).saveData(theme);
            // backgroundFromAssetsAdapter is created in findViews together with this grid's
            // adapter, so any click on the grid comes after it exists.
            backgroundFromAssetsAdapter.setPositionSelected(position);
        }

        // Every branch above ends here, so each tap shows the soft keyboard on the test field,
        // replaces the toast and sends the change broadcast.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtTest, InputMethodManager.SHOW_IMPLICIT);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, R.string.Successfulinstallations, Toast.LENGTH_SHORT);
        toast.show();

        // Sent after the font broadcast in the font branch, so a font tap produces two broadcasts.
        sendMessage();
    }

    /**
     * Sets the style name and overwrites all four flags, including the font flag. Style taps
     * therefore clear isSetFont, because every call here passes false.
     */
    private  void  setTheme(Theme theme, String nameTheme, boolean setBackground, boolean isAssets, boolean isDrawble, boolean isFont){
        theme.getBackgroundKeyboard().setmStyleKeyboard(nameTheme);
        theme.getBackgroundKeyboard().setBackground(setBackground);
        theme.getBackgroundKeyboard().setIsAssets(isAssets);
        theme.getBackgroundKeyboard().setIsDrawable(isDrawble);
        theme.getBackgroundKeyboard().setIsSetFont(isFont);
    }

    // transmit font keyboard
    private void sendFont(String nameFonts, int Position){
        // Separate action from sendMessage. The receiver gets the font name under "nameFont" and
        // the grid index under "Position".
        Intent intent = new Intent("setFonts");
        intent.putExtra("nameFont", nameFonts);
        intent.putExtra("Position", Position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    // notify the keyboard that the theme changed
    private void sendMessage() {
        // Only the action string matters for telling this broadcast apart. The extra is a fixed
        // text that carries no theme data.
        Intent intent = new Intent("custom_name");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch sets visibility for every panel it needs to hide. If a new panel is
        // added, every branch here must hide it, or onItemClick may pick the wrong branch.
        if (v == tvChooseBackgroundFromAssets){
            // Must be set before any item click so that onItemClick indexes listBackground instead
            // of the style list.
            selected = "background" ;
            activeBackgroundFromAssets();
            backgroundFromAssetsAdapter.updateDataChanges(listBackground);
            gvBackgroundFromAssets.setVisibility(View.VISIBLE);
            llBackgroundGallery.setVisibility(View.GONE);
            gvColor.setVisibility(View.GONE);
            gvFont.setVisibility(View.GONE);
        }else if (v == tvChoosebackgroundColor){
            gvBackgroundFromAssets.setVisibility(View.GONE);
            gvFont.setVisibility(View.GONE);
            activeColorTab();
        }else if (v == tvChoosebackgroundFromGalery){
            gvBackgroundFromAssets.setVisibility(View.GONE);
            gvFont.setVisibility(View.GONE);
            activeGalleryTab();
        }else if (v == imgAddImage){
            // Starts the picker for a result. The response comes back through onActivityResult
            // with Crop.REQUEST_PICK.
            Crop.pickImage(this);
            gvFont.setVisibility(View.GONE);
        }else if (v == tvChooseStyle){
            // styleSelected shows the shared grid right away but switches its data to listStyle
            // only after 1000 ms. Until then, the grid may still show background images while taps
            // already index the style list.
            selected = "style" ;
            styleSelected();
        }else if (v== tvChooseFont){
            // The font grid has no adapter until the AsyncTask finishes, so this tab shows an
            // empty grid before then.
            changesStateView(tvChooseFont);
            gvBackgroundFromAssets.setVisibility(View.GONE);
            llBackgroundGallery.setVisibility(View.GONE);
            gvColor.setVisibility(View.GONE);
            gvFont.setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.img_back){
            // Calls finish() after onBackPressed, so the screen closes even if back handling is
            // changed.
            onBackPressed();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled pick does nothing. A crop result is passed on whatever its resultCode, and
        // handleCrop sorts out success and error.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData(), this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    // plugin Crop.class
    private void handleCrop(int resultCode, final Intent result) {
        // On success, the cropped file's path is what gets saved. isDrawable is not touched here
        // and keeps whatever value it had before.
        if (resultCode == RESULT_OK) {
            // The bitmap Glide decodes here is not put into the view, because setResource is
            // overridden without calling super. The second Glide load on the path does the
            // displaying.
            Glide.with(this).load(Crop.getOutput(result)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imgAddImage) {
                @Override
                protected void setResource(Bitmap resource) {					Uri pathUri = Crop.getOutput(result);
                    // A file path, not a URI string, is stored as mPath_bg. beginCrop creates the
                    // destination with Uri.fromFile, so getPath returns that file path.
                    String IdPathUri = pathUri.getPath();
                    // Load background for settings folder, save in the system so that when the user reopens also
                    Glide.with(ThemeKeyboardActivity.this)
                            .load(IdPathUri)
                            .into(imgAddImage);
                    // Setting the background flag and clearing isAssets tells later readers of the
                    // theme to treat mPath_bg as an image file rather than an asset name.
                    Theme theme = ThemeManager.getmIntance(ThemeKeyboardActivity.this).getObjectTheme();
                    theme.getBackgroundKeyboard().setBackground(true);
                    theme.getBackgroundKeyboard().setIsAssets(false);
                    theme.getBackgroundKeyboard().setmPath_bg(IdPathUri);
                    ThemeManager.getmIntance(ThemeKeyboardActivity.this).saveData(theme);
                    sendMessage();
                    // The 1000 ms delay lets the broadcast go out before the keyboard is shown and
                    // the toast appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showkeyboard();
                        }
                    }, 1000);
                }

            });
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the error from the result intent, and the message is shown as
            // is.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does not set selected itself. onClick sets it to "style" before calling this.
     */
    private void styleSelected(){
        changesStateView(tvChooseStyle);
        gvBackgroundFromAssets.setVisibility(View.VISIBLE);
        llBackgroundGallery.setVisibility(View.GONE);
        gvColor.setVisibility(View.GONE);
        gvFont.setVisibility(View.GONE);
        // A Handler created on the main thread, so the delayed update runs on the UI thread. The
        // 1000 ms delay does not wait on the AsyncTask; onPostExecute covers a load that finishes
        // later.
        Handler handler = new Handler() ;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backgroundFromAssetsAdapter.updateDataChanges(listStyle);
            }
        },1000);
    }

    // active tab
    private void changesStateView(TextView selected) {
        // The parameter named selected hides the String field of the same name inside this method.
        // The tapped tab gets the highlight color with white text, and every other tab gets a
        // translucent white background.
        for (int i =0; i< listView.size(); i++){
            if (selected == listView.get(i)){
                selected.setBackgroundColor(getResources().getColor(R.color.color5ee2ee));
                selected.setTextColor(Color.parseColor("#ffffff"));
            }else {
                listView.get(i).setBackgroundColor(Color.parseColor("#4dffffff"));
                listView.get(i).setTextColor(getResources().getColor(R.color.colorfff));
            }
        }
    }

    //crop . class
    private void beginCrop(Uri source, Activity activity) {
        File tempPhotoFile;
        // The folder sits under Android/data/<package>/Files on external storage and is created on
        // first use.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "Android/data/" + activity.getApplicationContext().getPackageName() + "/" + "Files");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The file name ends in the current time in milliseconds, so each crop writes a new file
        // rather than replacing the last one.
        tempPhotoFile = new File(mediaStorageDir, "cropped_" + Calendar.getInstance().getTime().getTime());
        Uri destination = Uri.fromFile(tempPhotoFile);
        // withAspect(3, 2) fixes the crop box to 3 units wide by 2 high. start() returns through
        // onActivityResult with Crop.REQUEST_CROP.
        Crop.of(source, destination)
                .withAspect(3, 2)
                .start(activity);
    }

    /**
     * Runs once, started from findViews. Its results reach the views only in onPostExecute on the
     * main thread, after findViews has finished.
     */
    class  getBackgroundFromAssets extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Both fields are replaced rather than appended to, so the lists read on the main
            // thread are swapped for new ones instead of changing while in use.
            listStyle = new ArrayList<>();
            listFonts = new ArrayList<>() ;
            listFonts = assetsLoader.getFont(ThemeKeyboardActivity.this,"fonts");
            listStyle =  assetsLoader.getAllBackground(ThemeKeyboardActivity.this, "keyboard/style_demo") ;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The assets grid's adapter exists from findViews on; a style tab tapped before the
            // loading finished gets the loaded styles here. The font grid stays empty until now.
            backgroundFromAssetsAdapter.updateDataChanges(selected.equals("background") ? listBackground : listStyle);
            // The font adapter is created only here, after the load. gvFont has no adapter until
            // this task finishes.
            ListFontAdapters = new FontAdapter(ThemeKeyboardActivity.this,listFonts) ;
            gvFont.setAdapter(ListFontAdapters);
            super.onPostExecute(aVoid);
        }
    }
}
