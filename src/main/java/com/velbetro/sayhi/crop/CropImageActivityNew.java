/*
 * Lets the user pick a rectangular region of the image named by the launching Intent's data Uri
 * and save it as a JPEG file. onCreate reads sizing, aspect and option extras and, after an
 * optional storage permission request, calls loadImage, which queues work on
 * SessionManager.executor. detectFaces decodes a downsampled, rotated bitmap, looks for faces, and
 * posts setupCropView, which places one highlight per face or a single centred default selection.
 * saveCroppedImage draws the chosen Rect of sourceBitmap into an output bitmap, writes the file
 * and returns its path as the activity result. The processing flag spans each load and save; while
 * it is set the menu actions are hidden and new loads and saves are refused.
 */
package com.velbetro.sayhi.crop;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.x_2;

import app.torvavik.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ads.SessionManager;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import chat.PermissionHelper;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImageActivityNew extends AppCompatActivity {
	public static final int DEFAULT_VALUE = 0;

	private NewCropImageView cropView;
	private Bitmap sourceBitmap;
	/**
	 * Requested selection aspect ratio. If either value is 0, setupCropView passes false as the
	 * last HighlightView.setup argument, and the default selection ignores the ratio.
	 */
	private int aspectX = 3;
	private int aspectY = 4;
	/**
	 * Target output size in pixels. If either value is 0 or less, saveCroppedImage writes the
	 * selection at its own size. The larger of the two also sets the decode size in loadImage.
	 */
	private int outWidth = 480;
	private int outHeight = 640;
	/**
	 * When true, saveCroppedImage resizes the crop to cover the output. When false, the crop is
	 * centred at its original pixel size and trimmed or padded.
	 */
	private boolean scale = true;
	/**
	 * Read only when scale is true. If false and the crop is smaller than the output in either
	 * dimension, the crop is centred unscaled instead of enlarged.
	 */
	private boolean scaleUp = true;
	private boolean exif = true;
	/**
	 * Controls the two rotate menu items; nothing in this class sets it to false.
	 */
	private boolean showRotate = true;
	/**
	 * Passed to the crop view through setResizable, and also chooses how the default selection is
	 * sized in setupCropView.
	 */
	private boolean resize = true;
	/**
	 * When true, detectFaces runs android.media.FaceDetector to place the initial selections.
	 */
	private boolean face = true;

	/**
	 * JPEG destination, written in saveCroppedImage and returned through the result Intent.
	 */
	private File outputFile;
	private boolean needStoragePermission = false;
	private PermissionHelper permissionHelper;
	/**
	 * When true, the result Intent also carries the input Uri as the "ruri" extra.
	 */
	private boolean keepUri = false;
	private Uri inputUri = null;

	/* rotation in degrees relative to the decoded bitmap */
	/* the applied rotation is getExifRotation() + this.rotation when exif is used */
	private int rotation = 0;
	/**
	 * Busy flag. loadImage and the save action set it. setupCropView clears it after a load, and a
	 * failed save clears it too; a successful save finishes the activity instead.
	 */
	private boolean processing = false;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// set theme and style before set content view
		final int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		// Only a definite night or day mode sets the status bar style here and the toolbar
		// background below; an undefined mode leaves both at their layout and theme defaults.
		switch (nightModeFlags) {
		case Configuration.UI_MODE_NIGHT_YES:
			AppUtils.setStatusBarStyle(CropImageActivityNew.this, false);
			break;
		case Configuration.UI_MODE_NIGHT_NO:
			AppUtils.setStatusBarStyle(CropImageActivityNew.this, true);
			break;
		default:
			break;
		}
		setContentView(R.layout.zcropimage_new);

		final Toolbar toolbar = findViewById(R.id.toolbar);

		switch (nightModeFlags) {
		case Configuration.UI_MODE_NIGHT_YES:
			toolbar.setBackgroundResource(R.drawable.shadow);
			break;
		case Configuration.UI_MODE_NIGHT_NO:
			toolbar.setBackgroundResource(R.color.torvavik_green_btn_color);
			break;
		default:
			break;
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		cropView = findViewById(R.id.image);

		final Intent intent = getIntent();
		inputUri = intent.getData();
		// Every option falls back to its field initializer when its extra is absent, so an Intent
		// carrying only a Uri gets 3:4 at 480x640 with scaling, EXIF, resize and face detection
		// on.
		keepUri = intent.getBooleanExtra("rou", keepUri);

		aspectX = intent.getIntExtra("aspectX", aspectX);
		aspectY = intent.getIntExtra("aspectY", aspectY);
		outWidth = intent.getIntExtra("outX", outWidth);
		outHeight = intent.getIntExtra("outY", outHeight);
		scale = intent.getBooleanExtra("scale", scale);
		scaleUp = intent.getBooleanExtra("scaleUp", scaleUp);
		rotation = intent.getIntExtra("rotate", rotation);
		exif = intent.getBooleanExtra("exif", exif);
		resize = intent.getBooleanExtra("resize", resize);
		face = intent.getBooleanExtra("face", face);

		if (intent.hasExtra("path")) {
			outputFile = new File(intent.getStringExtra("path"));
		} else {
			// With no "path" extra, the output is a file named "cropimage" in the first external
			// cache directory, or in the internal cache directory when none is reported.
			File[] cacheDirs = getExternalCacheDirs();
			if (cacheDirs != null && cacheDirs.length > 0) {
				outputFile = new File(cacheDirs[0], "cropimage");
			} else {
				outputFile = new File(getCacheDir(), "cropimage");
			}
		}

		needStoragePermission = intent.getBooleanExtra("storage_permission",
				needStoragePermission);

		// With the permission path, loading starts only from the listener's callback, and any
		// nonzero result closes the activity without a result being set.
		if (needStoragePermission) {
			permissionHelper = new PermissionHelper(this);
			permissionHelper.request(new PermissionHelper.PermissionListener() {

				@Override
				public String getExplanation() {
					return getString(R.string.explain_permission_read_storage);
				}

				@Override
				public String getSecondaryMessage() {
					return "";
				}

				@Override
				public void onResult(int result) {
					// load image or exit, 0 means granted
					if (result == 0) {
						loadImage();
					} else {
						finish();
					}
				}
			});
		} else {
			// start load photo and detect faces
			loadImage();
		}
	}

	/**
	 * Runs again after each invalidateOptionsMenu call, so toggling processing shows or hides Save
	 * and the rotate items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.crop_image, menu);
		menu.findItem(R.id.action_save).setVisible(!processing);
		menu.findItem(R.id.action_rotate_left)
				.setVisible(showRotate && !processing);
		menu.findItem(R.id.action_rotate_right)
				.setVisible(showRotate && !processing);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			// Home cancels with RESULT_CANCELED and nothing is written.
			setResult(RESULT_CANCELED);
			ActivityNavigator.finish(this, false);
			return true;
		} else if (itemId == R.id.action_rotate_left) {
			if (!processing) {
				// Adding 270 turns the image left by 90 degrees while keeping rotation within
				// 0..359; for example 0 becomes 270, then 180. Turning right adds 90 and wraps 270
				// back to 0. Each turn reloads the image through loadImage.
				rotation = (rotation + 270) % 360;
				loadImage();
			}
			return true;
		} else if (itemId == R.id.action_rotate_right) {
			if (!processing) {
				rotation = (rotation + 90) % 360;
				loadImage();
			}
			return true;
		} else if (itemId == R.id.action_save) {
			if (!processing) {

				Rect cropRect = cropView.getCropRect();
				// A missing or empty selection only shows a toast; processing stays false, so the
				// user can adjust the selection and retry.
				if (cropRect == null || cropRect.width() <= 0
						|| cropRect.height() <= 0) {
					AppUtils.showLongToastRes(CropImageActivityNew.this,
							R.string.error_invalid);
				} else {

					// Setting processing before queueing the task and refreshing the menu hides
					// Save, so repeated taps cannot queue a second save.
					processing = true;
					invalidateOptionsMenu();
					SessionManager.executor.execute(
							new androidx.core.content.res.h_2(this, 2, cropRect));
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// The helper gets the first chance at the result; only results it does not handle reach
		// the superclass.
		if (permissionHelper != null && permissionHelper.handlePermissionResult(requestCode,
				permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Get exif orientation from uri
	 * 
	 * @param resolver
	 *            resolver for request input stream
	 * @param uri
	 *            uri
	 * @return orientation in degrees
	 */
	public static int getExifRotation(ContentResolver resolver, Uri uri) {
		InputStream stream = null;
		androidx.exifinterface.media.ExifInterface exifData = null;
		try {
			stream = resolver.openInputStream(uri);
			exifData = new androidx.exifinterface.media.ExifInterface(stream);
		} catch (IOException iOException) {
			iOException.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		// Any IOException while opening or parsing leaves exifData null, which gives 0. A missing
		// tag (-1) and every value other than the three handled ones also give 0.
		if (exifData != null) {
			int ori = exifData.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, -1);

			// exif orientation values: 3 = 180, 6 = 90, 8 = 270 degrees
			switch (ori) {
			case 3:
				return 180;

			case 6:
				return 90;

			case 8:
				return 270;

			default:
				break;
			}
		}

		return 0;
	}

	/**
	 * Decodes a sampled bitmap from the uri and rotates it
	 *
	 * @param resolver
	 *            Content resolver , where to get images
	 * @param uri
	 *            uri of the image
	 * @param useExif
	 *            whether the exif rotation is added
	 * @param rotation
	 *            angle to rotate the image
	 * @param longSideLength
	 *            requested size used for the sample size
	 */
	private static Bitmap decodeSampledBitmap(ContentResolver resolver,
			Uri uri, final boolean useExif, int rotation, int longSideLength) {
		// Decodes in two passes. The first reads only the bounds, so
		// AppUtils.calculateInSampleSize can choose inSampleSize from the real size and
		// longSideLength. The second reopens the Uri and decodes with that sample size.
		if (uri == null) {
			return null;
		}
		final BitmapFactory.Options opt;
		InputStream stream = null;
		Bitmap bitmap = null;

		try {
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			stream = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(stream, null, opt);
			try {
				stream.close();
				stream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

			opt.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			int ratio = AppUtils.calculateInSampleSize(opt, longSideLength,
					longSideLength);
			opt.inSampleSize = ratio;
			stream = resolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream, null, opt);
			try {
				stream.close();
				stream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (useExif) {
				// combine
				rotation += getExifRotation(resolver, uri);
			}
			// Example: a "rotate" extra of 90 plus an EXIF value of 270 sums to 360, which becomes
			// 0 here, so no rotation is applied.
			rotation = rotation % 360;

			if (rotation > 0 && bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap may hand back the same object, so the source is recycled only when
				// a new bitmap was made.
				if (bitmap != rotatedBitmap) {
					bitmap.recycle();
				}
				bitmap = rotatedBitmap;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignored) {
				}
			}
		}

		return bitmap;
	}

	private void loadImage() {
		// Keeps loads from overlapping. The flag stays set until setupCropView clears it.
		if (processing) {
			return;
		}
		processing = true;
		invalidateOptionsMenu();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: the defaults 480x640 give 640. Output sizes below 100, including 0 for unscaled
		// saves, fall back to 800.
		int maxSize = Math.max(outWidth, outHeight);
		if (maxSize < 100) {
			maxSize = 800;
		}

		// The current bitmap is detached from the view and recycled before new decoding is queued
		// on the executor.
		if (sourceBitmap != null) {
			cropView.clear();
			sourceBitmap.recycle();
		}

		SessionManager.executor
				.execute(new PositionScrollTask(this, maxSize, 0));
	}

	/**
	 * Does the decoding and detection on the calling thread and posts all view work through
	 * runOnUiThread. It reads the activity's inputUri, exif and rotation fields directly.
	 */
	public static void detectFaces(final CropImageActivityNew cian, int maxSize) {
		Bitmap b = null;
		try {
			b = decodeSampledBitmap(cian.getContentResolver(), cian.inputUri,
					cian.exif, cian.rotation, maxSize);
		} catch (SecurityException ex) {
			ex.printStackTrace();
			cian.runOnUiThread(new androidx.profileinstaller.g_2(cian, 3));
		}
		if (b == null) {
			cian.runOnUiThread(new x_2(cian, 2));
			return;
		}

		// detect face
		int numFaces = 0;
		android.media.FaceDetector.Face[] faces = null;
		float scale = 1F;
		int fulllSize = b.getWidth();

		try {
			if (cian.face) {

				// Detection runs on a copy scaled to 256 pixels wide. For example, a 1024-wide
				// bitmap gets scale 0.25, and invertScale 4 later maps face positions back to full
				// size. At most three faces are reported.
				if (fulllSize > 256) {
					scale = (float) (256F / b.getWidth());
					Matrix matrix = new Matrix();
					matrix.setScale(scale, scale);
					Bitmap small = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
							b.getHeight(), matrix, true);

					android.media.FaceDetector fd = new android.media.FaceDetector(
							small.getWidth(), small.getHeight(), 3);
					faces = new android.media.FaceDetector.Face[3];
					numFaces = fd.findFaces(small, faces);

					if (small != b) {
						small.recycle();
					}
				} else {
					android.media.FaceDetector fd = new android.media.FaceDetector(
							b.getWidth(), b.getHeight(), 3);
					faces = new android.media.FaceDetector.Face[3];
					numFaces = fd.findFaces(b, faces);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final float invertScale = 1F / scale;
		final Bitmap uiBitmap = b;
		final int uiNumFaces = numFaces;
		final android.media.FaceDetector.Face[] uiFaces = faces;
		cian.runOnUiThread(new Runnable() {

			public void run() {
				setupCropView(cian, uiBitmap, uiNumFaces, uiFaces, invertScale);
			}
		});
	}

	/**
	 * Posted by detectFaces onto the UI thread. It installs the bitmap and display matrix in the
	 * view, adds the highlights, and ends the load by clearing processing and refreshing the menu.
	 */
	public static void setupCropView(CropImageActivityNew cian, Bitmap b,
			int numFaces, android.media.FaceDetector.Face[] faces, float invertScale) {

		// release old bitmap
		if (cian.sourceBitmap != null) {
			cian.cropView.clear();
			cian.sourceBitmap.recycle();
		}

		cian.sourceBitmap = b;

		// pass resize flag to crop view
		cian.cropView.setResizable(cian.resize);

		// set bitmap to view
		cian.cropView.setBitmap(cian.sourceBitmap);

		// get rotated matrix
		Matrix matrix = cian.cropView.getDisplayMatrix();

		final android.media.FaceDetector.Face[] detectedFaces = faces;

		if (numFaces > 0 && detectedFaces != null) {

			for (int i = 0; i < numFaces; i++) {
				android.media.FaceDetector.Face face = detectedFaces[i];

				PointF eyesMP = new PointF();
				// Each face box is a square around the eye midpoint with a half-side of twice the
				// eye distance scaled back to full size.
				int dist = (int) (face.eyesDistance() * invertScale) * 2;
				face.getMidPoint(eyesMP);
				eyesMP.x *= invertScale;
				eyesMP.y *= invertScale;

				HighlightView hv = new HighlightView(cian.cropView);
				float width = cian.sourceBitmap.getWidth();
				float height = cian.sourceBitmap.getHeight();
				Rect imgRect = new Rect(0, 0, (int) width, (int) height);

				RectF faceRect = new RectF((int) eyesMP.x, (int) eyesMP.y,
						(int) eyesMP.x, (int) eyesMP.y);
				faceRect.inset(-dist, -dist);
				// Each overflow shrinks the box equally on all sides, so its centre stays put.
				// Example: midpoint (60,200) with dist 80 gives (-20,120,140,280); left is -20, so
				// an inset of 20 yields (0,140,120,260).
				if (faceRect.left < 0) {
					faceRect.inset(-faceRect.left, -faceRect.left);
				}
				if (faceRect.top < 0) {
					faceRect.inset(-faceRect.top, -faceRect.top);
				}
				if (faceRect.right > imgRect.right) {
					faceRect.inset(faceRect.right - imgRect.right,
							faceRect.right - imgRect.right);
				}
				if (faceRect.bottom > imgRect.bottom) {
					faceRect.inset(faceRect.bottom - imgRect.bottom,
							faceRect.bottom - imgRect.bottom);
				}

				hv.setup(matrix, imgRect, faceRect, cian.aspectX != 0 && cian.aspectY != 0);

				cian.cropView.addHighlightView(hv);
			}

		} else {

			HighlightView hv = new HighlightView(cian.cropView);
			int width = cian.sourceBitmap.getWidth();
			int height = cian.sourceBitmap.getHeight();
			Rect imgRect = new Rect(0, 0, width, height);

			// make default selection centered
			int cropWidth;
			int cropHeight;

			// Example for a 1000x800 bitmap at 3:4: resize gives cropWidth 800*4/5 = 640; since
			// aspectX < aspectY, cropHeight becomes 640 and cropWidth 3*640/4 = 480.
			if (cian.resize) {
				cropWidth = Math.min(width, height) * 4 / 5;
				if (cian.aspectX != 0 && cian.aspectY != 0) {
					if (cian.aspectX > cian.aspectY) {
						cropHeight = cian.aspectY * cropWidth / cian.aspectX;
					} else {
						cropHeight = cropWidth;
						cropWidth = cian.aspectX * cropHeight / cian.aspectY;
					}
				} else {
					cropHeight = cropWidth;
				}
			} else {
				// Without resize, the largest box of the requested ratio fills the image. Example:
				// 1000x800 at 3:4 is wider than 3:4 (4000 > 2400), so the box is 600x800.
				if (cian.aspectX != 0 && cian.aspectY != 0) {
					if (width * cian.aspectY > height * cian.aspectX) {
						cropWidth = (height * cian.aspectX / cian.aspectY);
						cropHeight = height;
					} else {
						cropWidth = width;
						cropHeight = (width * cian.aspectY / cian.aspectX);
					}
				} else {
					cropWidth = width;
					cropHeight = height;
				}
			}

			// Centres the box. Example: 480x640 in 1000x800 gives x = 260 and y = 80.
			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;
			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

			hv.setup(matrix, imgRect, cropRect, cian.aspectX != 0 && cian.aspectY != 0);

			cian.cropView.addHighlightView(hv);
		}

		cian.cropView.updateHighlights();
		cian.cropView.invalidate();

		cian.processing = false;
		cian.invalidateOptionsMenu();

	}

	static void startLoad(CropImageActivityNew cian) {
		cian.loadImage();
	}

	/**
	 * Reads the activity's fields directly and does drawing, compression and file writing on the
	 * calling thread; only the result handling is posted to the UI thread.
	 */
	public static void saveCroppedImage(final CropImageActivityNew cian, Rect cropRect) {
		int outWidth = cian.outWidth;
		int outHeight = cian.outHeight;
		Bitmap output;

		final boolean scale = cian.scale;
		final boolean scaleUp = cian.scaleUp;
		File outputFile = cian.outputFile;
		Bitmap sourceBitmap = cian.sourceBitmap;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		if (outWidth > 0 && outHeight > 0) {

			if (scale) {

				Bitmap cropped = Bitmap
						.createBitmap(cropRect.width(), cropRect.height(),
								Bitmap.Config.RGB_565);
				Canvas cropCanvas = new Canvas(cropped);
				Rect dstRect = new Rect(0, 0, cropRect.width(),
						cropRect.height());
				cropCanvas.drawBitmap(sourceBitmap, cropRect, dstRect, paint);

				Matrix m = new Matrix();
				// scaleX and scaleY first hold size differences, which are negative when the crop
				// is smaller than the output; later they are reused as scale factors.
				float scaleX = cropped.getWidth() - outWidth;
				float scaleY = cropped.getHeight() - outHeight;

				if (!scaleUp && (scaleX < 0 || scaleY < 0)) {
					output = Bitmap.createBitmap(outWidth, outHeight,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(output);
					// Example: a 300x500 crop with a 480x640 output gives source rect
					// (0,0,300,500) and target (90,70,390,570), so the crop sits centred and
					// unscaled on an empty border.
					int dx1 = Math.max(0, (cropped.getWidth() - outWidth) / 2);
					int dy1 = Math
							.max(0, (cropped.getHeight() - outHeight) / 2);
					int dx2 = dx1 + Math.min(outWidth, cropped.getWidth());
					int dy2 = dy1 + Math.min(outHeight, cropped.getHeight());

					Rect rect = new Rect(dx1, dy1, dx2, dy2);
					dx1 = (outWidth - rect.width()) / 2;
					dy1 = (outHeight - rect.height()) / 2;
					dx2 = outWidth - dx1;
					dy2 = outHeight - dy1;
					Rect centeredRect = new Rect(dx1, dy1, dx2, dy2);
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setFilterBitmap(true);
					p.setDither(true);
					canvas.drawBitmap(cropped, rect, centeredRect, p);
				} else {
					// Compares aspect ratios. A crop wider than the output is scaled to match
					// heights, otherwise to match widths, so the other side covers the output and
					// is trimmed below. Example: a 600x800 crop with a 480x640 output is scaled by
					// 480/600 = 0.8.
					float sx = (float) cropped.getWidth()
							/ (float) cropped.getHeight();

					float sxx = (float) outWidth / (float) outHeight;

					if (sx > sxx) {
						scaleX = (float) outHeight / (float) cropped.getHeight();
						// Factors from 0.9 to 1 inclusive skip scaling; such a factor means the
						// crop is already at least the output size, and the excess is trimmed from
						// the centre.
						if (scaleX < .9F || scaleX > 1F) {
							m.setScale(scaleX, scaleX);
						} else {
							m = null;
						}
					} else {
						scaleY = (float) outWidth
								/ (float) cropped.getWidth();
						if (scaleY < .9F || scaleY > 1F) {
							m.setScale(scaleY, scaleY);
						} else {
							m = null;
						}
					}

					Bitmap scaled;
					if (m == null) {
						// no need to scale
						scaled = cropped;
					} else {
						scaled = Bitmap.createBitmap(cropped, 0, 0,
								cropped.getWidth(), cropped.getHeight(), m,
								true);
					}

					// sx and sxx now hold the overflow in pixels, and half of each is dropped from
					// both sides to take the centred outWidth x outHeight window.
					sx = Math.max(0, scaled.getWidth() - outWidth);
					sxx = Math.max(0, scaled.getHeight() - outHeight);

					output = Bitmap.createBitmap(scaled, (int) (sx / 2),
							(int) (sxx / 2), outWidth, outHeight);
					// createBitmap may return the scaled bitmap itself
					if (scaled != cropped && scaled != output) {
						scaled.recycle();
					}
				}

				// cropped is kept only if createBitmap returned it as the output itself.
				if (cropped != output) {
					cropped.recycle();
				}

			} else {
				output = Bitmap.createBitmap(outWidth, outHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(output);

				Rect dstRect = new Rect(0, 0, outWidth, outHeight);
				// Example: a 600x400 crop with a 480x640 output gives dx 60 and dy -120. The
				// source is trimmed to 480x400, and the destination becomes (0,120,480,520). The
				// cropRect passed in is changed in place.
				int dx = (cropRect.width() - dstRect.width()) / 2;
				int dy = (cropRect.height() - dstRect.height()) / 2;

				// If the srcRect is too big, use the center part of it.
				cropRect.inset(Math.max(0, dx), Math.max(0, dy));

				// If the dstRect is too big, use the center part of it.
				dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

				// Draw the cropped bitmap in the center
				canvas.drawBitmap(sourceBitmap, cropRect, dstRect, paint);
			}
		} else {
			// just return selected region without scale
			output = Bitmap.createBitmap(cropRect.width(), cropRect.height(),
					Bitmap.Config.RGB_565);
			Canvas cropCanvas = new Canvas(output);
			Rect dstRect = new Rect(0, 0, cropRect.width(), cropRect.height());
			cropCanvas.drawBitmap(sourceBitmap, cropRect, dstRect, paint);
		}

		boolean success = true;
		try {
			final int optx = output.getWidth();
			final int opty = output.getHeight();
			FileOutputStream os = new FileOutputStream(outputFile);
			// Writes a JPEG at quality 85. A false return from compress marks the save as failed
			// without throwing.
			success = output.compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.close();
			output.recycle();
			
			final String msg = outputFile.getAbsolutePath();
		} catch (Exception e) {
			// Any exception while opening, writing or closing the file marks the save as failed.
			e.printStackTrace();
			final String msg = e.getMessage();
			e.printStackTrace();
			success = false;
		}

		final boolean savedOk = success;
		cian.runOnUiThread(new Runnable() {
			public void run() {
				// On success the activity finishes with RESULT_OK, a file Uri as data, the
				// absolute path as "rpath", and the input Uri as "ruri" when keepUri is set.
				if (savedOk) {
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(cian.outputFile));
					intent.putExtra("rpath", cian.outputFile.getAbsolutePath());
					if (cian.keepUri) {
						intent.putExtra("ruri", cian.inputUri.toString());
					}
					cian.setResult(RESULT_OK, intent);
					cian.finish();
					
				} else {
					// On failure the activity stays open, and clearing processing brings the menu
					// back so the user can retry.
					AppUtils.showShortToastRes(cian, R.string.error_try_later);
					cian.processing = false;
					cian.invalidateOptionsMenu();
				}
			}
		});

	}
}
