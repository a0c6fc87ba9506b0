/*
 * Runs a live camera screen that shows the preview through a GPUImage filter, lets the user lay
 * emoji stickers over it, and takes a photo either at once or after a 3, 4 or 5 second countdown.
 * getUI wires the views and starts a background load of the sticker and filter lists, and onResume
 * opens the camera through CameraLoader. The shutter draws the sticker layer into a bitmap,
 * autofocuses, then hands the JPEG, that bitmap, the photo rotation and the shared preferences to
 * PictureSaver. CameraLoader.mCameraInstance is the camera that the click, zoom, focus and
 * lifecycle code all read and null-check.
 */
package com.soltetor.makeremoji.emojipro.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.ui.AssetsLoader;
import com.soltetor.makeremoji.emojipro.ui.CameraConfig;
import com.soltetor.makeremoji.emojipro.ui.FilterPaperProvider;
import com.soltetor.makeremoji.emojipro.ui.StickerView;
import com.soltetor.makeremoji.emojipro.dialog.EmojiItem;
import com.soltetor.makeremoji.emojipro.dialog.EmojiPagerAdapter;
import com.soltetor.makeremoji.emojipro.dialog.FilterItem2;
import com.soltetor.makeremoji.emojipro.model.FilterFactory;
import com.soltetor.makeremoji.emojipro.model.TouchHighlightView;
import com.soltetor.makeremoji.emojipro.text.CameraManager;
import com.soltetor.makeremoji.emojipro.text.AspectRatioSurfaceView;
import com.soltetor.makeremoji.emojipro.text.EmojiClickListener;
import com.viewpagerindicator.CirclePageIndicator;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Listens for clicks on its own controls and for SurfaceHolder events from two surfaces, the
 * GPUImage preview and surfaceView_camera.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends FragmentActivity implements View.OnClickListener, SurfaceHolder.Callback {

	private final static String TAG = "Thunt";
	private ImageView img_Camera, imgFilter, imgFlash, imgTimeCam;
	private ImageView imgTime;
	/**
	 * Static field. GPUImage draws into this view, setUpCamera hands it the open camera, and both
	 * touch-focus paths divide by its width and height.
	 */
	public static CameraPreviewView mPreviewView;
	private boolean isFlashOn = false;
	private boolean mIsSafeToTakePhoto = false;
	private SurfaceHolder mSurfaceHolder, mSurfaceHolderCamera;
	private GPUImage gpuImage;
	private CirclePageIndicator circle_indicator;
	private RelativeLayout rltPicture;
	private AspectRatioSurfaceView surfaceView_camera;
	private ImageView imgPicture, imgAddSticker;
	private RelativeLayout rltSticker;
	private SharedPreferences sharedPreferences;
	private int current = 0;
	private boolean isFrontCamera;
	private HListView hlvFilter;
	private boolean isSquare = false;
	private AssetsLoader cameraUtils;
	private Matrix matrix;
	private ArrayList<View> mViews;
	private StickerView mCurrentView;
	private Bitmap bitmapSticker;
	private int marginTop = 0;
	private ViewPager vpEmoji;
	private EmojiPagerAdapter emojiPagerAdapter;
	private List<EmojiItem> listEmoticons, listPack, arrEmoji, listFilterPaper;
	private RelativeLayout rltEmoji;
	private List<FilterItem2> listFilter;
	private CameraManager cameraManager;
	private DiscreteSeekBar seekbarZoom;
	private FilterAdapter filterAdapter;
	/**
	 * num is the countdown length in seconds, cycled 0, 3, 4, 5 by the timer button; 0 means shoot
	 * right away.
	 */
	private int heightScreen, num = 0;
	private CameraOrientationListener mOrientationListener;
	private CameraConfig cameraConfig;
	private TouchHighlightView drawingView;
	private boolean drawingViewSet = false;
	private boolean listenerSet = false;
	private CameraLoader mCameraloader;
	private Camera.Parameters parameters;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	/**
	 * Index of the emoji pager page last selected; together with arrEmoji.size() it decides
	 * whether a sticker link is a file path or an asset link.
	 */
	private int positionPaperSelected = 0;
	private FilterFactory.FilterAdjuster mFilterAdjuster;
	private GPUImageFilter mFilter;
	private FilterPaperProvider filterPaperProvider;
	private MyTimer myTimer;

	/**
	 * The adapter that calls this listener is attached only in onPostExecute, so by the time it
	 * fires the lists built by getImageInCamera all exist.
	 */
	EmojiClickListener emojiClickListener = new EmojiClickListener() {

		@Override
		public void emojiClickedListenner(String code, String link) {
			// Page 0 holds the saved files, decoded by path, when there are any. Every other page
			// reads from the app assets.
			if (positionPaperSelected != 0 || arrEmoji.size() == 0) {
				// The link must start with AssetsLoader.ASSET_LINK. Cutting off that many
				// characters leaves the asset path that getAssets().open expects.
				String str = link.substring(AssetsLoader.ASSET_LINK.length());
				try {
					addStickerView(BitmapFactory.decodeStream(getAssets().open(str)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				addStickerView(BitmapFactory.decodeFile(link));
			}
			// Closes the picker and brings back the zoom bar, which opening the picker hid.
			rltEmoji.setVisibility(View.GONE);
			seekbarZoom.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_camera);
		getUI();
	}

	/**
	 * Order matters: filterPaperProvider and cameraUtils are built before getImageInCamera runs,
	 * because its doInBackground uses both. cameraManager and mCameraloader are built before
	 * onResume needs them.
	 */
	private void getUI() {
		img_Camera = findViewById(R.id.img_Camera);
		imgFilter = findViewById(R.id.imgFilter);
		imgFlash = findViewById(R.id.imgFlash);
		imgTimeCam = findViewById(R.id.imgTimeCam);
		imgTime = findViewById(R.id.imgTime);
		rltPicture = findViewById(R.id.rltPicture);
		rltSticker = findViewById(R.id.rltSticker);
		imgAddSticker = findViewById(R.id.imgAddSticker);
		hlvFilter = findViewById(R.id.hlvFilter);
		filterPaperProvider = new FilterPaperProvider(this);
		mViews = new ArrayList<>();
		num = 0;
		cameraUtils = new AssetsLoader(this);
		seekbarZoom = findViewById(R.id.seekbarZoom);
		rltEmoji = findViewById(R.id.rltEmoji);
		vpEmoji = findViewById(R.id.vpEmoji);
		imgPicture = findViewById(R.id.imgPicture);
		mOrientationListener = new CameraOrientationListener(this);
		mOrientationListener.enable();
		// The same file name is used in saveWithFilter.
		sharedPreferences = getSharedPreferences("name_share", MODE_PRIVATE);
		findViewById(R.id.lnl_ChangeCam).setOnClickListener(this);
		findViewById(R.id.lnl_Flash).setOnClickListener(this);
		findViewById(R.id.lnl_TimeCame).setOnClickListener(this);
		cameraManager = new CameraManager(this);
		mCameraloader = new CameraLoader();
		cameraConfig = new CameraConfig();
		img_Camera.setOnClickListener(this);
		imgFilter.setOnClickListener(this);
		imgTimeCam.setOnClickListener(this);
		imgAddSticker.setOnClickListener(this);

		// Runs the asset and file scan off the UI thread. The pager and filter adapters are
		// attached only when it finishes.
		new getImageInCamera().execute();
		// Starting value only; takePicture reads the orientation again on a copy of this config
		// for each shot.
		cameraConfig.mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		gpuImage = new GPUImage(this);
		mPreviewView = findViewById(R.id.camera_preview_view);
		gpuImage.setGLSurfaceView(mPreviewView);
		mSurfaceHolder = mPreviewView.getHolder();
		// Both holders report to this activity, so surfaceCreated and the other callbacks cannot
		// tell which surface called them.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView_camera = findViewById(R.id.surfaceView_camera);
		mSurfaceHolderCamera = surfaceView_camera.getHolder();
		mSurfaceHolderCamera.addCallback(this);

		mSurfaceHolderCamera.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		imgTimeCam.setImageDrawable(getResources().getDrawable(R.drawable.carema_index_btn_time_none_normal));
		matrix = new Matrix();
		// These two calls set the flags that onTouchEvent and setTouch check before focusing and
		// drawing the focus box.
		setListener();
		drawingView = findViewById(R.id.drawing_surface);
		setDrawingView(drawingView);
		// Page-to-list mapping. With saved files: page 0 shows the saved files, 1 the emoticons, 2
		// the pack. With none: page 0 shows the emoticons and 1 the pack. The same test on
		// arrEmoji in emojiClickListener picks the decoder.
		vpEmoji.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				positionPaperSelected = position;

				if (position == 0) {
					if (arrEmoji.size() == 0) {
						emojiPagerAdapter.setDataChanges(listEmoticons);
					} else {
						emojiPagerAdapter.setDataChanges(arrEmoji);
					}
				} else if (position == 1) {
					if (arrEmoji.size() == 0) {
						emojiPagerAdapter.setDataChanges(listPack);
					} else {
						emojiPagerAdapter.setDataChanges(listEmoticons);
					}

				} else if (position == 2) {
					emojiPagerAdapter.setDataChanges(listPack);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Registers the filter list click handler. It reads listFilter, which exists only after
		// the background task has run.
		lvFilterClicked();
	}

	/**
	 * Focuses on a 200 by 200 pixel box at the screen centre. Screen pixels are mapped to the
	 * camera area range -1000..1000 by x * 2000 / size - 1000. Example with a 1080 px wide screen
	 * and preview: centre 540, left 440 gives 880000 / 1080 = 814, minus 1000 = -186, and right
	 * 640 gives 185.
	 */
	private void setTouch() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int x = displaymetrics.widthPixels / 2;
		int y = displaymetrics.heightPixels / 2;
		Rect touchRect = new Rect(x - 100, y - 100, x + 100, y + 100);
		Rect targetFocusRect = new Rect(touchRect.left * 2000 / mPreviewView.getWidth() - 1000,
				touchRect.top * 2000 / mPreviewView.getHeight() - 1000, touchRect.right * 2000
						/ mPreviewView.getWidth() - 1000, touchRect.bottom * 2000 / mPreviewView.getHeight() - 1000);
		doTouchFocus(targetFocusRect);

		if (drawingViewSet) {
			drawingView.setHaveTouch(true, touchRect);
			drawingView.invalidate();

			// Hide after 1s
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
					drawingView.invalidate();
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the camera and sets its display orientation. If the camera cannot be opened,
		// mCameraInstance stays null and the zoom range below is left alone.
		if (mCameraloader != null) {
			mCameraloader.onResume();
		}
		Handler handler = new Handler();
		// setTouch divides by the preview's width and height, so it runs 1000 ms after resume
		// rather than at once.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setTouch();
			}
		}, 1000);
		// Only a camera that mCameraloader.onResume above could open gives the zoom range.
		if (mCameraloader.mCameraInstance != null) {
			seekbarZoom.setMax(mCameraloader.mCameraInstance.getParameters().getMaxZoom());
		}

		// Set on every resume, which replaces the listener set on the previous one. The seek bar
		// value goes straight to setZoom as a zoom index, within the 0..getMaxZoom range set
		// above.
		seekbarZoom.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				if (mCameraloader.mCameraInstance != null) {
					// Zoom is applied only when the parameters report zoom support; otherwise the
					// slider moves but the camera keeps its zoom.
					if (mCameraloader.mCameraInstance.getParameters().isZoomSupported()) {
						Camera.Parameters params = mCameraloader.mCameraInstance.getParameters();
						params.setZoom(value);
						mCameraloader.mCameraInstance.setParameters(params);
					}
				} else if (mCamera != null) {
					Camera.Parameters params = mCamera.getParameters();
					params.setZoom(value);
					mCamera.setParameters(params);
				}

			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// heightScreen is the screen height minus cameraUtils.dip2px(this, 50). Each new sticker
		// gets it in addStickerView.
		heightScreen = metrics.heightPixels - cameraUtils.dip2px(this, 50);
	}

	/**
	 * Each control toggles its own panel and closes the one that would overlap it; filter list and
	 * emoji picker are never opened together by these handlers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_Camera:
			// Until a camera is open the shutter does nothing.
			if (mCameraloader.mCameraInstance == null) {
				break;
			}
			// Takes the active sticker out of edit mode before the sticker layer is drawn into the
			// snapshot below.
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			// Copies the whole sticker layer at its current size into an ARGB_8888 bitmap.
			// takePicture later passes it to PictureSaver together with the frame.
			bitmapSticker = Bitmap.createBitmap(rltSticker.getWidth(), rltSticker.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapSticker);
			rltSticker.draw(canvas);
			if (num == 0) {
				// The picture is taken once autofocus reports back, whether focus succeeded or
				// not. The shutter sound plays only if "sound_take_camera" is true (default
				// false), and the player releases itself when it completes.
				mCameraloader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						takePicture();
						if (sharedPreferences.getBoolean("sound_take_camera", false)) {
							MediaPlayer localMediaPlayer = MediaPlayer.create(CameraActivity.this, R.raw.screen_sound);
							if (localMediaPlayer != null) {
								localMediaPlayer.setOnCompletionListener(MediaPlayer::release);
								localMediaPlayer.start();
							}
						}
					}
				});
			} else {
				// Counts down num * 1000 ms and ticks every 1000 ms; for example num = 3 gives
				// 3000 ms. MyTimer.onTick takes the shot on its second-to-last tick.
				myTimer = new MyTimer(num * 1000, 1000);
				myTimer.start();
				mCameraloader.mCameraInstance.startPreview();
			}
			break;
		case R.id.lnl_TimeCame:
		case R.id.imgTimeCam:
			// Each tap moves one step along 0 -> 3 -> 4 -> 5 -> 0, showing the matching icon.
			// Going back to 0 only resets the button image.
			if (num == 0) {
				num = 3;
				imgTimeCam.setImageBitmap(null);
				imgTimeCam.setImageResource(R.drawable.carema_index_btn_time_3s_normal);
				imgTime.setImageResource(R.drawable.carema_index_icon_time_3);
				imgTime.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeInLeft).duration(500).playOn(imgTime);
			} else if (num == 3) {
				num = 4;
				imgTimeCam.setImageBitmap(null);
				imgTimeCam.setImageResource(R.drawable.carema_index_btn_time_4s_normal);
				imgTime.setImageResource(R.drawable.carema_index_icon_time_4);
				imgTime.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeInLeft).duration(500).playOn(imgTime);

			} else if (num == 4) {
				num = 5;
				imgTimeCam.setImageBitmap(null);
				imgTimeCam.setImageResource(R.drawable.carema_index_btn_time_5s_normal);
				imgTime.setImageResource(R.drawable.carema_index_icon_time_5);
				imgTime.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeInLeft).duration(500).playOn(imgTime);
			} else {
				num = 0;
				imgTimeCam.setImageDrawable(getResources().getDrawable(R.drawable.carema_index_btn_time_none_normal));
			}
			// Fades the countdown badge out 1000 ms after it was shown.
			handerHide(imgTime);
			break;
		case R.id.imgFilter:
			if (rltEmoji.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(rltEmoji);
				rltEmoji.setVisibility(View.GONE);
			}
			if (hlvFilter.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.FadeOut).duration(500).playOn(hlvFilter);
				hlvFilter.setVisibility(View.GONE);
			} else {
				hlvFilter.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeInLeft).duration(500).playOn(hlvFilter);
			}
			break;

		case R.id.lnl_Flash:
			// Devices without a flash get a toast and the flag does not change. Otherwise
			// isFlashOn flips and is passed to cameraUtils.startFlashLight along with the current
			// camera, which may be null.
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				Toast.makeText(this, getResources().getString(R.string.not_flash_suport), Toast.LENGTH_LONG).show();
			} else {
				if (isFlashOn) {
					isFlashOn = false;
					cameraUtils.startFlashLight(isFlashOn, mCameraloader.mCameraInstance);
					imgFlash.setImageDrawable(getResources()
							.getDrawable(R.drawable.carema_index_btn_flashlight_off_normal));
				} else {
					isFlashOn = true;
					cameraUtils.startFlashLight(isFlashOn, mCameraloader.mCameraInstance);
					imgFlash.setImageDrawable(getResources()
							.getDrawable(R.drawable.carema_index_btn_flashlight_on_normal));
				}
			}
			break;
		case R.id.imgAddSticker:
			// Opening the sticker picker hides the filter list and the zoom bar, and takes the
			// current sticker out of edit mode. Closing it only hides the picker.
			if (hlvFilter.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(hlvFilter);
				hlvFilter.setVisibility(View.GONE);
			}
			if (rltEmoji.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(rltEmoji);
				rltEmoji.setVisibility(View.GONE);
			} else {
				rltEmoji.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeInLeft).duration(500).playOn(rltEmoji);
				seekbarZoom.setVisibility(View.GONE);
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
			}
			break;
		case R.id.lnl_ChangeCam:
			mCameraloader.switchCamera();
			break;
		default:
			break;
		}

	}


	/**
	 * Uses the loader's camera when open, else mCamera. Any exception, including a null mCamera,
	 * is caught and logged, so a failed focus never reaches the caller.
	 */
	public void doTouchFocus(final Rect tfocusRect) {
		try {
			if (mCameraloader.mCameraInstance != null) {
				setFocusMode(tfocusRect, mCameraloader.mCameraInstance, Camera.Parameters.FOCUS_MODE_MACRO);
				mCameraloader.mCameraInstance.autoFocus(myAutoFocusCallback);
			} else {
				setFocusMode(tfocusRect, mCamera, Camera.Parameters.FOCUS_MODE_MACRO);
				mCamera.autoFocus(myAutoFocusCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Unable to autofocus");
		}
	}

	/**
	 * A successful focus is cancelled right away so the lens is free for the next request; a
	 * failed one is left as is.
	 */
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean autoFocusSuccess, Camera arg1) {
			if (autoFocusSuccess && mCameraloader.mCameraInstance != null) {
				mCameraloader.mCameraInstance.cancelAutoFocus();
			} else if (autoFocusSuccess && mCamera != null) {
				mCamera.cancelAutoFocus();
			}
		}
	};

	/**
	 * First switches to the first supported mode among fixed, infinity, macro and auto that
	 * differs from the target, and applies it. Then it sets the area and the target mode. Example:
	 * target macro on a camera offering auto and macro goes auto, then macro. Only
	 * NullPointerException is caught here; other failures from setParameters reach doTouchFocus.
	 */
	private void setFocusMode(Rect tfocusRect, Camera camera, String newFocusMode) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)
					&& !newFocusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_FIXED)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)
					&& !newFocusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_INFINITY)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)
					&& !newFocusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_MACRO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
					&& !newFocusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			// Parameters are read again after the first setParameters, so the focus area and mode
			// are applied to the values the camera now holds.
			parameters = camera.getParameters();
			List<Camera.Area> focusList = new ArrayList<Camera.Area>();
			// One area with the highest weight, 1000. It is used for focus and metering only when
			// the camera reports support for at least one area of that kind.
			Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
			focusList.add(focusArea);
			if (parameters.getMaxNumFocusAreas() > 0) {
				parameters.setFocusAreas(focusList);
			}
			if (parameters.getMaxNumMeteringAreas() > 0) {
				parameters.setMeteringAreas(focusList);
			}
			parameters.setFocusMode(newFocusMode);
			camera.setParameters(parameters);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the camera before super.onPause so another app can open it while this one is
	 * paused. onResume opens it again.
	 */
	@Override
	protected void onPause() {
		if (mCameraloader.mCameraInstance != null) {
			mCameraloader.onPause();
		} else {
			if (mCamera != null) {
				releaseCameraSufaceView();
			}
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		// Stops orientation updates. onPause has usually set mCameraInstance to null through
		// releaseCamera already, so the release below acts only on a camera still held here.
		mOrientationListener.disable();
		// stop the preview
		if (mCameraloader.mCameraInstance != null) {
			stopCameraPreview();
			// clear the previewcallback
			mCameraloader.mCameraInstance.setPreviewCallback(null);
			mCameraloader.mCameraInstance.release();
			mCameraloader.mCameraInstance = null;
		} else {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}
		super.onStop();
	}

	/**
	 * Clears the photo and focus-ready flags before stopping the preview, so nothing is marked
	 * ready while there is no preview.
	 */
	private void stopCameraPreview() {
		setSafeToTakePhoto(false);
		setCameraFocusReady(false);
		mCameraloader.mCameraInstance.stopPreview();
	}

	@Override
	public void onBackPressed() {
		// The shown photo goes first, back to the live preview behind it.
		if (rltPicture.getVisibility() == View.VISIBLE) {
			rltPicture.setVisibility(View.GONE);
		} else if (hlvFilter.getVisibility() == View.VISIBLE) {
			img_Camera.setVisibility(View.VISIBLE);
			seekbarZoom.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(hlvFilter);
			hlvFilter.setVisibility(View.GONE);
		} else if (rltEmoji.getVisibility() == View.VISIBLE) {
			surfaceView_camera.setVisibility(View.VISIBLE);
			seekbarZoom.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(rltEmoji);
			rltEmoji.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {

		// Both holder fields get whichever surface was just created, since both surfaces share
		// this callback.
		mSurfaceHolder = surfaceHolder;
		mSurfaceHolderCamera = surfaceHolder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		mSurfaceHolder = surfaceholder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// A recorder, if one exists, is reset and released with the surface and then dropped.
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void takePicture() {
		// Rotation is read at the moment of the shot from the remembered device orientation.
		int rotation = getPhotoRotation();
		CameraConfig cameraConfigCopy = cameraConfig.createCopy();
		if (cameraConfigCopy != null) {
			final boolean isPortraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			cameraConfigCopy.mIsPortrait = isPortraitMode;
			// Only the JPEG callback (the fourth argument) is given. PictureSaver receives the
			// rotation, the sticker snapshot, the layout state and the views it updates.
			mCameraloader.mCameraInstance.takePicture(null, null, null, new PictureSaver(cameraUtils,
					getApplicationContext(), gpuImage, rotation, sharedPreferences, current, marginTop, matrix, isSquare,
					bitmapSticker, rltPicture, imgPicture, isFrontCamera));
		}
	}

	/**
	 * Replaces the filter only when none is set or the new one is of a different class. The
	 * adjuster is applied only for values below 50. lvFilterClicked clears mFilter first, so a
	 * click always applies its filter and then adjusts it to 0.
	 */
	private void switchFilterTo(GPUImageFilter filter, int values) {
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			gpuImage.setFilter(mFilter);
			mFilterAdjuster = new FilterFactory.FilterAdjuster(mFilter);
			if (values < 50) {
				if (mFilterAdjuster != null) {
					mFilterAdjuster.adjust(values);
				}
			}
		}
	}

	/**
	 * Records the x of the last ACTION_DOWN that passed the listenerSet check.
	 */
	int x = 0;

	/**
	 * Only ACTION_DOWN is handled. It focuses on a 200 px box around the touch, briefly highlights
	 * it, hides the filter list and takes the sticker out of edit. It returns false, so the event
	 * is not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			if (listenerSet) {
				float x = event.getX() - 100;
				float y = event.getY() - 100;
				float x2 = event.getX() + 100;
				float y2 = event.getY() + 100;
				Rect touchRect = new Rect((int) x, (int) y, (int) x2, (int) y2);
				// Same mapping as setTouch. Example: a touch at (540, 960) on a 1080 x 1920
				// preview gives box 440..640 by 860..1060, mapped to (-186, -105, 185, 104).
				Rect targetFocusRect = new Rect(touchRect.left * 2000 / mPreviewView.getWidth() - 1000,
						touchRect.top * 2000 / mPreviewView.getHeight() - 1000, touchRect.right * 2000
								/ mPreviewView.getWidth() - 1000, touchRect.bottom * 2000 / mPreviewView.getHeight()
								- 1000);
				doTouchFocus(targetFocusRect);
				if (drawingViewSet) {
					drawingView.setHaveTouch(true, touchRect);
					drawingView.invalidate();

					// Hide after 1s
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
							drawingView.invalidate();
						}
					}, 1000);
				}
				this.x = (int) event.getX();
				if (hlvFilter.getVisibility() == View.VISIBLE)
					hlvFilter.setVisibility(View.GONE);
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Works out the preview rotation from the sensor mount angle and the screen rotation. Back
	 * camera at 90 with screen at 0 gives 90. Front camera at 270 with screen at 0 gives (270 + 0)
	 * % 360 = 270, then 360 - 270 = 90, which also undoes the mirroring. Both the result and the
	 * screen degrees are kept in cameraConfig.
	 */
	private void determineDisplayOrientation(Camera camera) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraloader.mCurrentCameraId, cameraInfo);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}

		int result;
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}

		cameraConfig.mDisplayOrientation = result;
		cameraConfig.mLayoutOrientation = degrees;

		camera.setDisplayOrientation(cameraConfig.mDisplayOrientation);
	}

	private void setSafeToTakePhoto(final boolean isSafeToTakePhoto) {
		mIsSafeToTakePhoto = isSafeToTakePhoto;
	}

	private void setCameraFocusReady(final boolean isFocusReady) {
		if (mPreviewView != null) {
			mPreviewView.setIsFocusReady(isFocusReady);
		}
	}

	/**
	 * Width limits for the chosen sizes: 640 px for the preview and 1280 px for the photo.
	 */
	private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
	private static final int PICTURE_SIZE_MAX_WIDTH = 1280;

	private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
		return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
	}

	private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
		return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
	}

	/**
	 * The 4:3 test uses integer division. 640x480 gives 160 == 160 and passes; 1280x720 gives 320
	 * vs 240 and fails. Sizes close to 4:3, such as 643x481, also pass. If no size passes, the
	 * last size in the list is used.
	 */
	private Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
		Camera.Size bestSize = null;
		Camera.Size size;
		int numOfSizes = sizes.size();
		for (int i = 0; i < numOfSizes; i++) {
			size = sizes.get(i);
			boolean isDesireRatio = (size.width / 4) == (size.height / 3);
			// The widest 4:3 size no wider than widthThreshold wins. Equal widths keep the earlier
			// entry.
			boolean isBetterSize = (bestSize == null) || size.width > bestSize.width;

			if (isDesireRatio && isBetterSize && size.width <= widthThreshold) {
				bestSize = size;
			}
		}

		if (bestSize == null) {
			bestSize = sizes.get(sizes.size() - 1);
		}
		return bestSize;
	}

	/**
	 * Combines the sensor mount angle with the device orientation snapped to a quadrant. Back
	 * camera at 90, device at 90: (90 + 90) % 360 = 180. Front camera at 270, device at 90: (270 -
	 * 90 + 360) % 360 = 180.
	 */
	private int getPhotoRotation() {
		int rotation;
		int orientation = mOrientationListener.getRememberedNormalOrientation();

		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(mCameraloader.mCurrentCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation - orientation + 360) % 360;
		} else {
			rotation = (info.orientation + orientation) % 360;
		}
		return rotation;
	}

	@SuppressWarnings("deprecation")
	private void releaseCameraSufaceView() {
		// Same release order as CameraLoader.releaseCamera, applied to mCamera.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Keeps the latest sensor reading snapped to 0, 90, 180 or 270. UNKNOWN readings, such as a
	 * device lying flat, are skipped, so the last known quadrant is kept.
	 */
	private static class CameraOrientationListener extends OrientationEventListener {

		private int mCurrentNormalizedOrientation;
		private int mRememberedNormalOrientation;

		public CameraOrientationListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation != ORIENTATION_UNKNOWN) {
				mCurrentNormalizedOrientation = normalize(orientation);
			}
		}

		/**
		 * Readings are snapped to the nearest quadrant: 50 gives 90, 330 gives 0. The four tests
		 * cover every int, since anything at or below 45 or above 315 returns 0, so the throw at
		 * the end is never reached.
		 */
		private int normalize(int degrees) {
			if (degrees > 315 || degrees <= 45) {
				return 0;
			}

			if (degrees > 45 && degrees <= 135) {
				return 90;
			}

			if (degrees > 135 && degrees <= 225) {
				return 180;
			}

			if (degrees > 225 && degrees <= 315) {
				return 270;
			}

			throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
		}

		public void rememberOrientation() {
			mRememberedNormalOrientation = mCurrentNormalizedOrientation;
		}

		/**
		 * Captures the current quadrant at the moment of the call, so each photo uses the
		 * orientation at shutter time.
		 */
		public int getRememberedNormalOrientation() {
			rememberOrientation();
			return mRememberedNormalOrientation;
		}
	}

	public void setListener() {
		listenerSet = true;
	}

	public void setDrawingView(TouchHighlightView dView) {
		drawingView = dView;
		drawingViewSet = true;
	}

	/**
	 * Writes save_with_filter = true into the same "name_share" file that getUI opens. apply()
	 * writes in the background and returns at once.
	 */
	private void saveWithFilter() {
		SharedPreferences sharedPreferences = getSharedPreferences("name_share", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("save_with_filter", true);
		editor.apply();
	}

	/**
	 * Adds a full-size, centred sticker view to rltSticker and makes it the one being edited.
	 * Delete removes it from both mViews and the layout. onTop only moves it to the end of mViews;
	 * rltSticker is not touched there.
	 */
	public void addStickerView(Bitmap bitmap) {

		final StickerView stickerView = new StickerView(this);
		stickerView.setBitmap(bitmap, heightScreen, false);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				mViews.remove(stickerView);
				rltSticker.removeView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// mCurrentView is non-null here because setCurrentEdit set it when the first
				// sticker was added.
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
				mViews.add(mViews.remove(position));
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Offsets the sticker's drawing 150 px from the left and top edges of the full-size view.
		stickerView.setPadding(150, 150, 0, 0);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rltSticker.addView(stickerView, lp);
		mViews.add(stickerView);
		setCurrentEdit(stickerView);

	}

	/**
	 * Keeps at most one sticker in edit mode: the previous one is switched off before the new one
	 * is switched on.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	private void lvFilterClicked() {
		hlvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows listFilterPaper, but the click reads listFilter at the same
				// position, so the two lists must stay in the same order and length.
				FilterItem2 filterTypeObject = listFilter.get(position);
				GPUImageFilter filter = FilterFactory.createFilterForType(CameraActivity.this,
						filterTypeObject.getFilter());
				// Clearing mFilter makes switchFilterTo apply the filter even when it has the same
				// class as the current one.
				mFilter = null;
				switchFilterTo(filter, 0);
				filterAdapter.setPositionClicked(position);
				// Every filter pick stores save_with_filter = true.
				saveWithFilter();
			}
		});
	}

	private class getImageInCamera extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... imageShows) {
			listEmoticons = new ArrayList<EmojiItem>();
			listPack = new ArrayList<EmojiItem>();
			listFilterPaper = new ArrayList<EmojiItem>();
			arrEmoji = new ArrayList<EmojiItem>();
			listFilter = filterPaperProvider.listPaper();
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
					+ "/emoji_maker/";
			File fileEmoji = new File(path + "emoji");
			try {
				// listFiles returns null when the folder is missing. The resulting
				// NullPointerException is caught, leaving arrEmoji empty, so the pager falls back
				// to the emoticons.
				for (File f : fileEmoji.listFiles()) {
					arrEmoji.add(new EmojiItem(f.getPath(), 1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Saved files are shown in the reverse of the order listFiles returned them.
			Collections.reverse(arrEmoji);

			listEmoticons = cameraUtils.getPathEmojiFromAsstes("emoji/emoticons", 2);
			listPack = cameraUtils.getPathEmojiFromAsstes("emoji/pack", 3);
			listFilterPaper = cameraUtils.getPathEmojiFromAsstes("filterpaper", 6);
			return null;
		}

		@Override
		protected void onPostExecute(Void imageShows) {
			// When there are no saved files the pager starts on the emoticons; otherwise it starts
			// on the saved files. This matches the mapping in onPageSelected.
			if (arrEmoji.size() == 0) {
				emojiPagerAdapter = new EmojiPagerAdapter(CameraActivity.this, 2, listEmoticons,
						emojiClickListener, false);
			} else {
				emojiPagerAdapter = new EmojiPagerAdapter(CameraActivity.this, 3, arrEmoji, emojiClickListener,
						false);
			}

			filterAdapter = new FilterAdapter(listFilterPaper, CameraActivity.this, 99);
			vpEmoji.setAdapter(emojiPagerAdapter);
			hlvFilter.setAdapter(filterAdapter);
			circle_indicator = findViewById(R.id.circle_indicator);
			circle_indicator.setViewPager(vpEmoji);
			circle_indicator.setFillColor(getResources().getColor(R.color.color000));
			circle_indicator.setStrokeColor(getResources().getColor(R.color.color000));
			super.onPostExecute(imageShows);
		}
	}

	/**
	 * Shows the seconds left and fires the shot when the tick reads 1, so the photo is taken about
	 * one second before the timer ends.
	 */
	class MyTimer extends CountDownTimer {

		MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, truncated: 1500 ms reads 1 and triggers the shot, and 2999 ms
			// reads 2.
			switch ((int) (millisUntilFinished / 1000)) {
			case 5:
				imgTime.setImageResource(R.drawable.carema_index_icon_time_5);
				break;
			case 4:
				imgTime.setImageResource(R.drawable.carema_index_icon_time_4);
				break;
			case 3:
				imgTime.setImageResource(R.drawable.carema_index_icon_time_3);
				break;
			case 2:
				imgTime.setImageResource(R.drawable.carema_index_icon_time_2);
				break;
			case 1:
				// Same steps as the immediate shutter path: take the sticker out of edit, snapshot
				// the sticker layer, then autofocus and take the picture. Here the vibration also
				// runs when the sound preference is on.
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				bitmapSticker = Bitmap.createBitmap(rltSticker.getWidth(), rltSticker.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmapSticker);
				rltSticker.draw(canvas);
				mCameraloader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (sharedPreferences.getBoolean("sound_take_camera", false)) {
							MediaPlayer localMediaPlayer = MediaPlayer.create(CameraActivity.this, R.raw.screen_sound);
							if (localMediaPlayer != null) {
								localMediaPlayer.setOnCompletionListener(MediaPlayer::release);
								localMediaPlayer.start();
							}
							cameraUtils.runVibrate(CameraActivity.this);
						}
						takePicture();
					}
				});
				imgTime.setImageResource(R.drawable.carema_index_icon_time_1);
				break;
			default:
				break;
			}
			// Replays the fade-in on every tick, including ones that did not change the image.
			YoYo.with(Techniques.FadeInLeft).duration(300).playOn(imgTime);
		}

		@Override
		public void onFinish() {
			myTimer.cancel();
		}
	}

	/**
	 * Fades imgTime out 1000 ms later; the view argument is not used.
	 */
	private void handerHide(ImageView view) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(imgTime);
			}
		}, 1000);
	}

	/**
	 * Owns the open camera and its id. The activity reads both fields directly for zoom, focus,
	 * rotation and capture, and checks mCameraInstance for null before each use.
	 */
	private class CameraLoader {

		private int mCurrentCameraId = 0;
		private Camera mCameraInstance;

		public void onResume() {
			setUpCamera(mCurrentCameraId);
			if (mCameraInstance != null) {
				determineDisplayOrientation(mCameraInstance);
			}
		}

		public void onPause() {
			releaseCamera();
		}

		/**
		 * Releases the current camera, clears the GPUImage image, then opens the next id. With 2
		 * cameras the id goes 0 -> 1 -> 0. Any id other than 0 is treated as the front camera for
		 * PictureSaver.
		 */
		public void switchCamera() {
			releaseCamera();
			gpuImage.deleteImage();
			mCurrentCameraId = (mCurrentCameraId + 1) % cameraManager.getNumberOfCameras();
			setUpCamera(mCurrentCameraId);
			if (mCurrentCameraId == 0) {
				isFrontCamera = false;
			} else {
				isFrontCamera = true;
			}
		}

		@SuppressWarnings("deprecation")
		private void setUpCamera(int id) {
			mCameraInstance = getCameraInstance(id);
			// A camera held by another app leaves no camera and nothing to set up.
			if (mCameraInstance == null) {
				return;
			}
			// Picks the widest 4:3 preview and picture sizes within their width limits, turns on
			// auto focus when offered, and applies them all in one setParameters call.
			parameters = mCameraInstance.getParameters();
			Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
			Camera.Size bestPictureSize = determineBestPictureSize(parameters);

			parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
			parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			mCameraInstance.setParameters(parameters);
			// GPUImage gets the rotation from cameraManager, and mirrors the image horizontally
			// for a front-facing camera.
			int orientation = cameraManager.getCameraDisplayOrientation(CameraActivity.this, mCurrentCameraId);
			CameraManager.CameraInfo2 cameraInfo = new CameraManager.CameraInfo2();
			cameraManager.getCameraInfo(mCurrentCameraId, cameraInfo);
			boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			gpuImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
			if (mCameraInstance != null) {
				// Stops any running preview before starting it again, then hands the camera to the
				// preview view.
				mCameraInstance.stopPreview();
			}
			mCameraInstance.startPreview();
			mPreviewView.setCamera(mCameraInstance);
		}

		/**
		 * Any failure to open, such as the camera being in use, is logged and returns null instead
		 * of throwing.
		 */
		private Camera getCameraInstance(final int id) {
			Camera c = null;
			try {
				c = cameraManager.openCamera(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}

		/**
		 * Order: stop preview, clear callback, release, then drop the reference. With no open
		 * camera there is nothing to release.
		 */
		private void releaseCamera() {
			if (mCameraInstance == null) {
				return;
			}
			mCameraInstance.stopPreview();
			mCameraInstance.setPreviewCallback(null);
			mCameraInstance.release();
			mCameraInstance = null;
		}
	}
}
