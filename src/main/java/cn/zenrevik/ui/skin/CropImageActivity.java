/*
 * Lets the user crop a chosen image to a requested size and hands the saved result back as a file
 * Uri through setResult. onCreate reads the screen size, binds the buttons, then reads the intent,
 * whose data Uri is turned into a file path (through MediaStore for content Uris) and decoded in
 * two passes before going to CropImageView with the crop size. Zoom and rotate buttons forward to
 * the view. OK shows a progress overlay, writes the view's cropped bytes as a PNG in a
 * KwThreadPool job, then through MessageManager either returns RESULT_OK with the file Uri or
 * shows a toast with RESULT_CANCELED, and finishes. onResume undoes the OK state by re-enabling
 * the button and hiding the overlay.
 */
package cn.zenrevik.ui.skin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.kwmusiccar.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity implements OnClickListener {
	private static final String TAG = "CropImageActivity";
	
	/**
	 * Intent extra keys for the crop output width and height in pixels and for showing the rotate
	 * buttons; missing extras fall back to the defaults in initByIntent.
	 */
	public static final String KEY_OUTX = "outputX";
	public static final String KEY_OUTY = "outputY";
	public static final String KEY_ROTATE = "rotateEnable";
	
	CropImageView cImgView;
	ImageButton btnZoomOut;
	ImageButton btnZoomIn;
	ImageButton btnRotateLeft;
	ImageButton btnRotateRight;
	/**
	 * Progress overlay shown while the crop is saved and hidden again in onResume.
	 */
	RelativeLayout croppingLayout;
	/**
	 * Holds the rotate buttons; made visible only when enableRotate is true.
	 */
	LinearLayout rotateLayout;

	View btnOk;
	View btnCancel;

	/**
	 * Source image taken from the intent data; outImgUri is set by the save job and read by the
	 * Runner it posts.
	 */
	Uri inSrcImgUri;
	Uri outImgUri;
	
	/**
	 * Requested crop size, passed to CropImageView and used as the second decode target; the
	 * screen fields come from the display metrics in onCreate.
	 */
	int outWidth;
	int outHeight;
	int screenWidth;
	int screenHeight;
	
	boolean enableRotate;

	/**
	 * Picks the sample factor from the shorter side. For a 4000x3000 image with a 1080x1920
	 * request, 4000 exceeds 1080 and the image is landscape, so the factor is round(3000/1920)=2.
	 * Images within both limits keep 1. Rounding can also give 0, as with 1200x800 against
	 * 1080x1920 (round(0.42)=0), which BitmapFactory treats like 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (width > reqWidth || height > reqHeight) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		LogMgr.d(TAG, width + "," + height + "--->" + reqWidth + "," + reqHeight + " calculateInSampleSize-->" + inSampleSize);
		return inSampleSize;
	}

	/**
	 * One-pass file decode with the caller's options forced to a full decode, so options left from
	 * a bounds pass can be reused; they are changed in place. An empty path, any exception or
	 * OutOfMemoryError gives null.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, BitmapFactory.Options options) {
		Bitmap bmp = null;
		if (TextUtils.isEmpty(path)) {
			return bmp;
		}

		try {
			if (options != null) {
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bmp = BitmapFactory.decodeFile(path, options);
			} else {
				bmp = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			System.gc();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bmp;
	}

	/**
	 * Buffers the whole stream into a byte array first, because both the bounds pass and the real
	 * decode need the data and the stream is read only once.
	 */
	public static Bitmap decodeSampledBitmapFromStream(InputStream stream, int reqWidth, int reqHeight) {
		Bitmap bmp = null;
		if (null == stream) {
			return bmp;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 只返回度量值信息
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int count;
			while ((count = stream.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			byte[] data = buffer.toByteArray();
			// Bounds pass: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			System.gc();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bmp;
	}

	/**
	 * One-pass stream decode with the same option handling and null results as the file variant.
	 */
	public static Bitmap decodeSampledBitmapFromStream(InputStream stream, BitmapFactory.Options options) {
		Bitmap bmp = null;
		if (null == stream) {
			return bmp;
		}
		
		try {
			if (options != null) {
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bmp = BitmapFactory.decodeStream(stream, null, options);
			} else {
				bmp = BitmapFactory.decodeStream(stream);
			}
		} catch (Exception e) {
			System.gc();
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		return bmp;
	}
	
	/**
	 * Reads the source Uri and crop settings. The crop defaults to 80% of DeviceUtils.WIDTH and
	 * HEIGHT, so a width of 1280 gives 1024. The image is then decoded and shown at once, so
	 * initUI and the screen size from onCreate must already be done.
	 */
	private void initByIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		inSrcImgUri = intent.getData();
		outWidth = intent.getIntExtra(KEY_OUTX, (int)(DeviceUtils.WIDTH*0.8f));
		outHeight = intent.getIntExtra(KEY_OUTY, (int)(DeviceUtils.HEIGHT*0.8f));
		enableRotate = intent.getBooleanExtra(KEY_ROTATE, false);
		LogMgr.d(TAG, "outWidth=" + outWidth + " , outHeight=" + outHeight);
		showSrcImage(inSrcImgUri);
	}
	
	private void initUI() {
		cImgView = (CropImageView) findViewById(R.id.cropimg_imageview);
		croppingLayout = (RelativeLayout) findViewById(R.id.cropimg_progresslayout);
		rotateLayout = (LinearLayout) findViewById(R.id.croping_rotatelayout);
		btnOk = findViewById(R.id.cropimg_okbtn);
		btnCancel = findViewById(R.id.cropimg_cancelbtn);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		btnZoomOut= (ImageButton) findViewById(R.id.cropimg_zoomout);
		btnZoomIn = (ImageButton) findViewById(R.id.cropimg_zoomin);
		btnRotateLeft = (ImageButton) findViewById(R.id.cropimg_rotateleft);
		btnRotateRight = (ImageButton) findViewById(R.id.cropimg_rotateright);
		btnZoomOut.setOnClickListener(this);
		btnZoomIn.setOnClickListener(this);
		btnRotateLeft.setOnClickListener(this);
		btnRotateRight.setOnClickListener(this);
		
		try {
			btnOk.setBackgroundResource(R.drawable.xml_btn_cropimg_save);
			btnCancel.setBackgroundResource(R.drawable.xml_btn_cropimg_cancel);
			
			btnZoomOut.setImageResource(R.drawable.btn_crop_zoomout);
			btnZoomIn.setImageResource(R.drawable.btn_crop_zoomin);
			btnRotateLeft.setImageResource(R.drawable.btn_crop_rotate_left);
			btnRotateRight.setImageResource(R.drawable.btn_crop_rotate_right);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the cropped bytes to a time-stamped PNG in the directory from DirUtils. Returns null
	 * when the view gives no bytes or no file exists after writing.
	 */
	private Uri saveCropBitmap() {
		Uri uri = null;
		byte[] bmpBytes = cImgView.getCropImage();
		if (bmpBytes != null) {
				String path = DirUtils.getDirectory(14) + "skin_" + System.currentTimeMillis() + ".png";
				File file = getFileFromBytes(bmpBytes, path);
				if (file != null && file.exists()) {
					LogMgr.d(TAG, "saveCropBitmap-->" + path);
					uri = Uri.fromFile(file);
				}
		}
		return uri;
	}

	/**
	 * Only the overlay change happens on the calling thread. The file write runs in the pool job,
	 * and the result and finish are posted back through MessageManager.syncRun.
	 */
	private void saveCropImageAndResult() {
		croppingLayout.setVisibility(View.VISIBLE);

		// performance: 开始耗时处理
		KwThreadPool.runThread(JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				outImgUri = saveCropBitmap();

				// performance: 耗时处理已完成
				MessageManager.getInstance().syncRun(new Runner() {
					@Override
					public void call() {
						if (outImgUri != null) {
							// 只传上URI，不传值
							Intent intent = new Intent();
							intent.setData(outImgUri);
							CropImageActivity.this.setResult(RESULT_OK, intent);
						} else {
							Toast.makeText(CropImageActivity.this, "背景图片保存时出错！", Toast.LENGTH_SHORT).show();
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		});
	}

	private void setImageViewRotate(boolean toLeft) {
		cImgView.setImageRotate(toLeft);
	}

	private void setImageViewZoom(boolean zoomOut) {
		cImgView.setImageZoom(zoomOut);
	}
	
	/**
	 * Decodes sampled to the screen size first and retries sampled to the crop size if that fails.
	 * On success the view gets both sizes before the bitmap; on failure OK is disabled and an
	 * error hint is shown. A null Uri leaves the view untouched.
	 */
	private void showSrcImage(Uri uri) {
		Bitmap bm = null;
		if (null != uri) {
			int screenWidth = this.screenWidth;
			int screenHeight = this.screenHeight;
			if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) { //content类型Uri
				ContentResolver cr = getContentResolver();
				if (cr != null) {
					Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, 
							null, null, null);
					if (cursor != null) {
						String path = null;
						try {
							int colIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
							cursor.moveToFirst();
							path = cursor.getString(colIdx);
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// path stays null if the query threw, and the decode then returns null.
						bm = decodeSampledBitmapFromResource(path, screenWidth, screenHeight);
						if (bm == null) {
							bm = decodeSampledBitmapFromResource(path, outWidth, outHeight);
						}
					}
				}
			} else {
				bm = decodeSampledBitmapFromResource(uri.getPath(), screenWidth, screenHeight);
				if (bm == null) {
					bm = decodeSampledBitmapFromResource(uri.getPath(), outWidth, outHeight);
				}
			}
			if (bm != null) {
				// Logs the decoded size in MB as rowBytes times height. A 1080x1920 bitmap at 4
				// bytes per pixel has 4320 row bytes, so 4320*1920/1024/1024 is about 7.9 MB.
				LogMgr.e(TAG, bm.getWidth() + " * " + bm.getHeight() + " size===" + bm.getRowBytes() * bm.getHeight() / 1024f / 1024f + "MB");
				cImgView.setCropAndBmpSize(outWidth, outHeight, bm.getWidth(), bm.getHeight());
				cImgView.setImageBitmap(bm);
			} else {
				btnOk.setEnabled(false);
				cImgView.setErrorHint(getResources().getString(R.string.skin_error_hint));
			}
		}
	}
	
	/**
	 * Two-pass file decode: a bounds pass, then the sample factor from calculateInSampleSize, then
	 * the full decode. Returns null on an empty path or any failure.
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		Bitmap bmp = null;
		if (TextUtils.isEmpty(path)) {
			return bmp;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 仅返回边缘值
			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bmp = BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			System.gc();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bmp;
	}
	
	/**
	 * Creates or overwrites the file at path. The File object is returned even if writing threw,
	 * so callers check exists().
	 */
	public File getFileFromBytes(byte[] b, String path) {
		File f = null;
		BufferedOutputStream stream = null;
		try {
			f = new File(path);
			FileOutputStream fstream = new FileOutputStream(f);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cropimg_okbtn:
			// Disabled so a second tap cannot start another save; onResume enables it again.
			btnOk.setEnabled(false);
			saveCropImageAndResult();
			break;
		case R.id.cropimg_cancelbtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.cropimg_zoomout: //缩小
			setImageViewZoom(true);
			break;
		case R.id.cropimg_zoomin: //放大
			setImageViewZoom(false);
			break;
		case R.id.cropimg_rotateleft: //向左转 -逆时针
			setImageViewRotate(true);
			break;
		case R.id.cropimg_rotateright: //向右转 -顺时针
			setImageViewRotate(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogMgr.d(TAG, "onCreate");
		// Window features must be set before content is attached, so these calls come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		// The screen size must be known before initByIntent, which decodes against it.
		DisplayMetrics outMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		initUI();
		initByIntent(getIntent());
		
		if (enableRotate) {
			rotateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view as the activity goes away.
		cImgView.setImageBitmap(null);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads the image and settings from the new intent into the existing views.
		initByIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resets the save state so OK works again after the activity returns to the front.
		btnOk.setEnabled(true);
		croppingLayout.setVisibility(View.GONE);
		super.onResume();
	}
}
