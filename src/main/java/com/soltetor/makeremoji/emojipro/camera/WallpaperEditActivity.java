/*
 * An Android editing screen that loads one picture into the drawing view, lets the user change it
 * through five tool modes, and saves the composed layout as a wallpaper. The picture comes from
 * the launch intent's extra, the image picker or a crop result, and Glide decodes it into
 * imWallpaper. Each mode button opens a slide-up panel and hands work to its own controller, and
 * every controller shares the arrMode list, adapter and status field held here. List taps go back
 * through onItemClick, which routes them by status to the active controller. Saving captures
 * rlWallpaper on the main thread, writes it on a worker thread, and applies the saved file as
 * wallpaper on the main thread.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.BrushPreviewView;
import com.soltetor.makeremoji.emojipro.ui.BrushSizeSeekBar;
import com.soltetor.makeremoji.emojipro.ui.TextBrushView;
import com.soltetor.makeremoji.emojipro.ui.BrushImageView;
import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soltetor.makeremoji.emojipro.ui.ImagePickHelper;
import com.soltetor.makeremoji.emojipro.ui.StickerLayout;
import com.soltetor.makeremoji.emojipro.model.WallpaperAdapter;
import com.soltetor.makeremoji.emojipro.model.WallpaperItem;
import com.soltetor.makeremoji.emojipro.model.EmojiCreatePanel;
import com.soltetor.makeremoji.emojipro.text.LoadingDialog;
import com.soltetor.makeremoji.emojipro.text.TextEditController;

import java.util.ArrayList;

import org.dmfs.android.colorpicker.ColorPickerActivity;

/**
 * Acts as the click listener for every button, the list adapter's item callback and the drawing
 * view's callback, so it keeps all of the screen's view and mode state in one place.
 */
public class WallpaperEditActivity extends AppCompatActivity implements View.OnClickListener
        , WallpaperAdapter.ItemClickCallBack, BrushImageView.WallpaperCallBack {

    private BackgroundModeController backgroundModeController;
    private BrushModeController brushModeController;
    private EmojiCreatePanel emojiCreatePanel;
    private TextEditController textEditController;
    private FilterModeController filterModeController;

    /**
     * Shared with the controllers and used here for network checks, view capture, file saving and
     * applying the wallpaper.
     */
    public AssetsLoader assetsLoader;

    public RecyclerView recyclerView;
    public GridView gvCreateEmoji;
    public LinearLayoutManager lm;
    public BrushImageView imWallpaper;
    public StickerLayout rlWallpaper;
    public BrushSizeSeekBar seekBar;
    public BrushPreviewView brushPreview;
    public TextBrushView viewTextBrush;
    public LinearLayout llBrushText;

    private RelativeLayout rlModeWallpaper;
    private LinearLayout llPickImage;
    public LoadingDialog loadingDialog;

    private ImageView[] imMode;
    public WallpaperAdapter adapter;
    /**
     * arrMode backs the adapter, so a controller can fill the list by replacing its contents and
     * the same adapter instance stays valid.
     */
    public ArrayList<WallpaperItem> arrMode,arrBackground;
    public ArrayList<Integer> arrPage;
    /**
     * Both are public and are only read in this class: isLoad blocks paging while a load is
     * running, and status chooses which controller handles list taps and scroll loading.
     */
    public boolean isLoad;
    public int page,status;
    /**
     * Request codes passed to started activities and matched again in onActivityResult.
     */
    public final int PICK_PHOTO = 100;
    public final int CROP_PHOTO = 101;
    public final int PICK_COLOR = 102;
    /**
     * Mode identifiers compared against status.
     */
    public final int EMOJI = 1;
    public final int BRUSH = 2;
    public final int BACKGROUND = 3;
    public final int BRUSH_TEXT = 4;
    public final int FILTER = 5;

    /**
     * Indexes match idImMode in initView (background, filter, brush, text, sticker), so
     * changeImageImMode can pair imMode[i] with imDefault[i] and imPress[i].
     */
    private int[] imDefault = {R.drawable.icon_background_nomal,
            R.drawable.icon_filter_nomal,
            R.drawable.icon_brush_nomal,
            R.drawable.icon_text_nomal,
            R.drawable.icon_sticker_nomal};
    private int[] imPress = {R.drawable.icon_background_clicked,
            R.drawable.icon_filter_clicked,
            R.drawable.icon_brush_clicked,
            R.drawable.icon_text_clicked,
            R.drawable.icon_sticker_clicked};

    /**
     * Must hold the crop output before a CROP_PHOTO request returns, because onActivityResult
     * reloads the picture from it.
     */
    public Uri uriCropResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, so the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper);

        assetsLoader = new AssetsLoader(this);
        // Controllers must exist before initView, which calls
        // backgroundModeController.backgroundData() and uses it in the scroll listener.
        initControllers();
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            final String path = intent.getStringExtra("wallpaper_edit");
            // A null or empty extra leaves the empty-state prompt showing until the user picks an
            // image.
            if (path != null && !path.isEmpty()) {
                // setBitmap needs imWallpaper laid out, so the load is posted to run after the first layout.
                imWallpaper.post(new Runnable() {
                    @Override
                    public void run() {
                        getBitmapWallpaper(path);
                    }
                });
            }
        }
    }

    private void initControllers() {
        backgroundModeController = new BackgroundModeController(this);
        brushModeController = new BrushModeController(this);
        emojiCreatePanel = new EmojiCreatePanel(this);
        textEditController = new TextEditController(this);
        filterModeController = new FilterModeController(this);
    }

    private void initView() {
        // The empty-state prompt, which opens the image picker and is hidden by callBackBitmap
        // once a picture is set.
        llPickImage = findViewById(R.id.ll_no_image);
        llPickImage.setOnClickListener(this);

        findViewById(R.id.im_back_wallpaper).setOnClickListener(this);
        findViewById(R.id.im_save_wallpaper).setOnClickListener(this);

        rlModeWallpaper = findViewById(R.id.rl_mode_wallpaper);
        // Five slots, one per mode button, filled in the same order as the icon arrays.
        imMode = new ImageView[5];
        int[] idImMode = {R.id.rb_background
                , R.id.rb_filter_image
                , R.id.rb_brush_image
                , R.id.rb_brush_text
                , R.id.rb_emoji};
        for (int i = 0; i < imMode.length; i++) {
            ImageView im = findViewById(idImMode[i]);
            im.setOnClickListener(this);
            imMode[i] = im;
        }

        findViewById(R.id.im_text_input).setOnClickListener(this);
        findViewById(R.id.im_text_undo).setOnClickListener(this);
        findViewById(R.id.im_text_color).setOnClickListener(this);
        findViewById(R.id.im_text_font).setOnClickListener(this);

        rlWallpaper = findViewById(R.id.rl_wallpaper);
        imWallpaper = findViewById(R.id.im_wallpaper);
        imWallpaper.setWallpaperCallBack(this);
        brushPreview = findViewById(R.id.pre_brush);
        viewTextBrush = findViewById(R.id.view_brush_text);

        arrMode = new ArrayList<>();
        adapter = new WallpaperAdapter(this, arrMode, this);
        llBrushText = findViewById(R.id.ll_brush_text);
        recyclerView = findViewById(R.id.rv_mode);

        // A horizontal strip that each mode refills through arrMode.
        lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load more backgrounds when nearing the end of the list
                if (!isLoad && (lm.getChildCount() + lm.findFirstVisibleItemPosition()) >= (lm.getItemCount() - 5)) {
                    if (status == BACKGROUND && assetsLoader.checkInternet()) {
                        backgroundModeController.loadBackground();
                    }
                }

            }
        });
        seekBar = findViewById(R.id.sb_size_brush);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The image brush maps progress 0–100 onto sizes 30–80 and the text brush onto
                // 30–180. For example, progress 50 gives 50·50/100+30 = 55 for the image brush and
                // 150·50/100+30 = 105 for the text brush. Which range applies depends on whether
                // touch drawing is enabled on imWallpaper.
                if (progress >= 0 && progress <= 100) {
                    if (imWallpaper.isEnableTouch()) {
                        int sizeBrush = (int) (50.0F * progress / 100.0F + 30.0F);
                        brushPreview.setSizeBrush(sizeBrush);
                        imWallpaper.setSize(sizeBrush);
                    } else {
                        int sizeBrush = (int) (150.0F * progress / 100.0F + 30.0F);
                        brushPreview.setSizeBrush(sizeBrush);
                        viewTextBrush.setSize(sizeBrush);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The preview shows only while the thumb is being dragged.
                brushPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushPreview.setVisibility(View.GONE);
            }
        });
        // Background is the starting mode, so its list is loaded before any button is tapped.
        backgroundModeController.backgroundData();
        rlWallpaper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the canvas slides the tool panel away, and the panel is set to GONE
                // once the animation ends.
                if (rlModeWallpaper.getVisibility() == View.VISIBLE) {
                    animView(Techniques.SlideOutDown, rlModeWallpaper, true);
                }
                // Returning false leaves the touch unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_image:
                ImagePickHelper.pickImage(this, PICK_PHOTO);
                break;
            case R.id.im_back_wallpaper:
                onBackPressed();
                break;
            case R.id.im_save_wallpaper:
                save();
                break;
            // Only background mode works without a picture. The other four modes first show the
            // panel, then stop with a toast if no bitmap is loaded, and leave the highlighted icon
            // unchanged.
            case R.id.rb_background:
                showLayoutMode();
                changeImageImMode(v.getId());
                backgroundModeController.backgroundData();
                break;
            case R.id.rb_filter_image:
                showLayoutMode();
                if (imWallpaper.getBitmap() == null) {
                    Toast.makeText(this, "Please pick Background", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeImageImMode(v.getId());
                filterModeController.filterData();
                break;
            case R.id.rb_brush_image:
                showLayoutMode();
                if (imWallpaper.getBitmap() == null) {
                    Toast.makeText(this, "Please pick Background", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeImageImMode(v.getId());
                brushModeController.brushData();
                break;

            case R.id.rb_brush_text:
                showLayoutMode();
                if (imWallpaper.getBitmap() == null) {
                    Toast.makeText(this, "Please pick Background", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeImageImMode(v.getId());
                textEditController.brushText();
                break;

            case R.id.rb_emoji:
                showLayoutMode();
                if (imWallpaper.getBitmap() == null) {
                    Toast.makeText(this, "Please pick Background", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeImageImMode(v.getId());
                emojiCreatePanel.emojiData();
                break;
            default:
                // Any other id belongs to the text toolbar buttons (input, undo, color, font) and
                // goes to the text controller.
                textEditController.onClick(v.getId());
                break;
        }

    }

    private void showLayoutMode() {
        // Slides the panel in only when it is GONE, so tapping another mode while it is open does
        // not replay the animation.
        if (rlModeWallpaper.getVisibility() == View.GONE) {
            rlModeWallpaper.setVisibility(View.VISIBLE);
            animView(Techniques.SlideInUp, rlModeWallpaper, false);
        }
    }

    /**
     * Highlights the icon whose view id matches and resets the other four, so exactly one icon
     * appears pressed.
     */
    private void changeImageImMode(int idView) {
        for (int i = 0; i < imMode.length; i++) {
            if (imMode[i].getId() == idView) {
                imMode[i].setImageResource(imPress[i]);
            } else {
                imMode[i].setImageResource(imDefault[i]);
            }
        }
    }

    private void save() {
        if (imWallpaper.getBitmap() != null) {
            rlWallpaper.disEnable();
            loadingDialog = new LoadingDialog(this, "Saving...");
            loadingDialog.show();
            // Built on the main thread without an explicit Looper, so handleMessage runs on the
            // main thread, where it can dismiss the dialog and apply the wallpaper.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                    String path = (String) msg.obj;
                    // An empty path returned by SaveImage skips applying the wallpaper, and the
                    // dialog is closed either way. The message's what value is not checked.
                    if (!path.isEmpty()) {
                        assetsLoader.setWallpaper(WallpaperEditActivity.this, path);
                    }
                    return true;
                }
            });

            // The layout is captured here on the main thread, which draws the views; writing the
            // file runs on a separate thread, and only the resulting path comes back through the
            // handler.
            final Bitmap bmEmoji = assetsLoader.loadBitmapFromView(rlWallpaper);
            Thread childThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = assetsLoader.SaveImage(WallpaperEditActivity.this, bmEmoji, "wallpaper");
                    Message message = new Message();
                    message.what = 1;
                    message.obj = path;
                    handler.sendMessage(message);
                }
            });

            childThread.start();
        } else {
            Toast.makeText(this, "No Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The size bar shows when either brush is on and hides when both are off. Whether image touch
     * is enabled also decides which size range the seek bar uses.
     */
    public void enableBrush(boolean enableImage, boolean enableText) {
        if (!enableImage && !enableText) {
            seekBar.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
        }
        imWallpaper.setEnableTouch(enableImage);
        brushPreview.setImage(enableImage);
        viewTextBrush.setEnableBrushText(enableText);
    }

    @Override
    public void onItemClick(int pos) {
        // Clears only the first selected entry it finds, assuming at most one is selected, then
        // marks the tapped position and redraws the whole list.
        for (int i = 0; i < arrMode.size(); i++) {
            if (arrMode.get(i) != null && arrMode.get(i).isChoose()) {
                arrMode.get(i).setChoose(false);
                break;
            }
        }
        if (arrMode.get(pos) != null) {
            arrMode.get(pos).setChoose(true);
        }
        adapter.notifyDataSetChanged();
        // Taps in BRUSH_TEXT status have no branch here, so they only change the selection
        // highlight.
        if (status == BACKGROUND) {
            backgroundModeController.onClick(pos);
        } else if (status == EMOJI) {
            emojiCreatePanel.onClick(pos);
        } else if (status == BRUSH) {
            brushModeController.onClick(pos);
        }else if(status == FILTER){
            filterModeController.onClick(pos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Any OK result that is neither a pick nor a crop is
        // treated as a color picker result.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_PHOTO) {
                // Relies on the picker returning an intent with a data URI, and passes that URI as
                // a string for Glide to load.
                getBitmapWallpaper(data.getData().toString());
            } else if (requestCode == CROP_PHOTO) {
                getBitmapWallpaper(uriCropResult.toString());
            } else {
                int color = ColorPickerActivity.getColor(data);
                viewTextBrush.setColor(color);
                brushPreview.setColor(color);
            }
        }
    }

    public void getBitmapWallpaper(String path) {
        // Glide decodes the picture asynchronously and delivers the bitmap to the target on the
        // main thread, where it is handed to the drawing view.
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imWallpaper.setBitmap(resource);
            }
        });
    }

    /**
     * Plays a 500 ms animation. When isHide is true the view is set to GONE only after the
     * animation ends, so the slide-out stays visible, while showing relies on the caller making
     * the view VISIBLE first.
     */
    public void animView(Techniques anim, final View view, final boolean isHide) {
        YoYo.with(anim).duration(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                if (isHide) {
                    view.setVisibility(View.GONE);
                }
            }
        }).playOn(view);
    }

    @Override
    public void callBackBitmap() {
        if(llPickImage.getVisibility()==View.VISIBLE){
            llPickImage.setVisibility(View.GONE);
        }
    }
}
