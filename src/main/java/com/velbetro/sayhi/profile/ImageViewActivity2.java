/*
 * Shows one image full screen with pinch, double-tap and scroll zoom plus zoom buttons, and save,
 * delete and share buttons. The intent data is read as a file path; if no file exists there, the
 * image is first fetched by a profile preload or a download chosen by the extras, and each
 * completion calls loadBitmap on the UI thread. loadBitmap decodes a down-sampled bitmap on a
 * background executor and posts it as MSG_BITMAP to a handler that holds the activity weakly and
 * puts the bitmap into the view. onStop clears the view and marks a reload that onStart performs,
 * and touches are consumed while stopped.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import app.ads.ResultCallback;
import core.DownloadTask;
import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.ads.TaskRunner;
import app.ads.UserProfileLoader;
import strings.ConcatBuilder;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import chat.PermissionHelper;

import common.customview.ImageViewTouchBase;
import common.customview.RotateBitmap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ImageViewActivity2 extends Activity {

    /**
     * Handler message codes: MSG_PRELOAD carries a Runnable to run, MSG_BITMAP a decoded bitmap to
     * display; onStop removes only pending MSG_PRELOAD messages.
     */
    private static final int MSG_PRELOAD = 100;
    private static final int MSG_BITMAP = 200;

    private ImageViewTouchBase imageView;
    private View gestureView;
    private View loadingView;
    private ZoomButtonsController zoomController;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Wraps the bitmap now shown; it is recycled and replaced on each MSG_BITMAP, and recycled
     * again in onDestroy.
     */
    private RotateBitmap bitmap;
    /**
     * Width of the display in pixels, set in onCreate and used by loadBitmap as the target size
     * for down-sampling.
     */
    private int screenWidth;
    /**
     * Starts true, so touches are consumed until onStart runs; onStop sets it again.
     */
    private boolean stopped = true;
    /**
     * Created in onCreate; while it is null, activity and permission results go straight to the
     * superclass.
     */
    private PermissionHelper resultDispatcher = null;

    /**
     * Kept as a single instance so that scheduleHide can cancel an earlier delayed post of it
     * before posting it again.
     */
    private final Runnable hideZoomRunnable = () -> hideZoomControls();


    private WeakActivityHandler handler = new WeakActivityHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep the
     * activity reachable; messages that arrive after it has been collected are dropped.
     */
    static final class WeakActivityHandler extends Handler {

        private final WeakReference<ImageViewActivity2> activityRef;

        public WeakActivityHandler(ImageViewActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Kita ambil referensi hanya jika activity masih hidup
            final ImageViewActivity2 activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case MSG_BITMAP: {
                    Bitmap bm = (Bitmap) msg.obj;
                    // A failed decode posts null, which returns here and leaves the loading view
                    // showing.
                    if (bm == null) return;

                    // Bersihkan bitmap lama
                    if (activity.bitmap != null) {
                        activity.bitmap.recycle(); // Panggil recycle() langsung jika wrapper tersedia
                        activity.bitmap = null;
                    }

                    // The new bitmap is wrapped with rotation 0 before it goes to the view.
                    activity.bitmap = new RotateBitmap(bm, 0);

                    activity.imageView.setImageRotateBitmapResetBase(activity.bitmap, true);

                    // Each new bitmap gets a new scale detector and listener in place of the old
                    // ones; getScaleDetector returns this field.
                    activity.scaleDetector = new ScaleGestureDetector(
                            activity, new ScaleListener(activity.imageView));

                    // Replaces the loading view with the gesture surface and matches the zoom
                    // buttons' enabled state to the scale of the new image.
                    activity.loadingView.setVisibility(View.GONE);
                    activity.gestureView.setVisibility(View.VISIBLE);
                    activity.refreshZoomButtons();
                    break;
                }
                case MSG_PRELOAD: {
                    ((Runnable) msg.obj).run();
                    break;
                }
            }
        }
    }


    /**
     * Decodes the file named by the intent data in two passes off the UI thread and posts the
     * result to the handler; if the file cannot be opened, it returns without posting and the
     * loading view stays.
     */
    private void loadBitmap() {
        // Down-sampling aims to keep both decoded dimensions at or above this size where the image
        // is larger.
        final int decSize = screenWidth ;
        final String path = getIntent().getData().toString();
        // onPreExecute runs first on the calling thread, and doInBackground then runs on
        // SessionManager.executor.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                // Shows the loading view until the MSG_BITMAP handler swaps it back.
                gestureView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object... params) {
                BufferedInputStream is;
                try {
                    is = new BufferedInputStream(new FileInputStream(path));
                } catch (FileNotFoundException ex) {
                    return null;
                }
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass only reads outWidth and outHeight and does not allocate pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts); //only for info
                try {
                    is.close();
                } catch (IOException ex) {
                }
                int width_tmp = opts.outWidth; // Current target sample's width
                int height_tmp = opts.outHeight; // Current target sample's height
                // Example with a 1080 px screen and a 4000 by 3000 image: 4000/1080 is 3 and
                // 3000/1080 is 2, so scale starts at 3; the width check keeps it (4000/3 = 1333),
                // the height check lowers it to 2 (3000/3 = 1000 < 1080), giving a 2000 by 1500
                // decode.
                int scale = Math.max(width_tmp / decSize, height_tmp / decSize);
                if (scale > 1) {
                    // Each dimension that is larger than the target but would drop below it at the
                    // current factor lowers the factor by one, at most once per dimension and
                    // never below 1.
                    if (scale > 1 && width_tmp > decSize && (width_tmp / scale) < decSize) {
                        scale--;
                    }
                    if (scale > 1 && height_tmp > decSize && (height_tmp / scale) < decSize) {
                        scale--;
                    }
                }
                // A factor of 0 or 1, from an image no larger than the target in either dimension,
                // means no down-sampling.
                opts.inSampleSize = scale > 1 ? scale : 1;

                // but now need to do to correct data
                try {
                    is = new BufferedInputStream(new FileInputStream(path));
                } catch (FileNotFoundException ex) {
                    return null;
                }
                // The first pass has already consumed the stream, so it is opened again, and this
                // pass decodes the pixels at the chosen sample size.
                opts.inJustDecodeBounds = false;

                // decodeStream returns null when the data cannot be decoded; that null is still
                // posted, and the handler ignores it.
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                try {
                    is.close();
                } catch (IOException ex) {

                }

                // The bitmap is passed to the handler so the view is updated on the handler's
                // thread and not on this worker thread.
                Message msg = Message.obtain();
                msg.what = MSG_BITMAP;
                msg.obj = bitmap;
                handler.sendMessage(msg);
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
            }

            @Override
            protected void onProgressUpdate(final Object... values) {
            }
        }.executeOnExecutor(SessionManager.executor);
    }

    /**
     * Runs from the delayed hide runnable; any exception is printed and ignored.
     */
    private void hideZoomControls() {
        try {
            zoomController.setVisible(false);
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Restarts the auto-hide timer: removing the pending hide first means the buttons hide 2000 ms
     * after the latest call, not the first one.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideZoomRunnable);
        handler.postDelayed(hideZoomRunnable, 2000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While stopped, every touch is consumed here and reaches no view.
        if (stopped) {
            return true;
        }
        // A touch while the zoom buttons are showing pushes their hiding back.
        if (zoomController.isVisible()) {
            scheduleHide();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The PermissionHelper is offered the request code first; the superclass handles the
        // result only when there is no helper or it declines the code.
        if (resultDispatcher == null || !resultDispatcher.handleActivityResult(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setWindowDim(this, 0.75f);

        setContentView(R.layout.zimage_view);

        // Without a data Uri there is no path to show, so the activity finishes before the image
        // view, listeners and zoom controller are set up.
        if (getIntent().getData() == null) {
            finish();
            return;
        }

        // Both extras default to true, so the delete and save buttons stay visible unless the
        // caller passes false.
        if (!getIntent().getBooleanExtra("app.torvavik.dt6", true)) {
            findViewById(R.id.bt_delete).setVisibility(View.GONE);
        }
        if (!getIntent().getBooleanExtra("app.torvavik.dt10", true)) {
            findViewById(R.id.bt_save).setVisibility(View.GONE);
        }

        imageView = (ImageViewTouchBase) findViewById(android.R.id.icon);
        imageView.setRecycler(new BitmapRecycler());

        loadingView = findViewById(android.R.id.icon1);
        gestureView = findViewById(android.R.id.primary);
        gestureDetector = new GestureDetector(this, new GestureListener());
        // The MSG_BITMAP handler replaces this detector when each bitmap arrives.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener(imageView));

        ImageTouchHandler tapAction = new ImageTouchHandler(this);
        TouchForwarder touchForwarder = new TouchForwarder(this, tapAction);
        gestureView.setOnTouchListener(touchForwarder);

        zoomController = new ZoomButtonsController(imageView);
        zoomController.setZoomSpeed(100);
        // Auto-dismiss is turned off, so the buttons are hidden by scheduleHide, onStop and
        // onDestroy.
        zoomController.setAutoDismissed(false);
        zoomController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) refreshZoomButtons();
            }

            @Override
            public void onZoom(boolean zoomIn) {
                // After each zoom step the buttons stay visible and their enabled state is worked
                // out again from the new scale.
                if (zoomIn) imageView.zoomIn();
                else imageView.zoomOut();
                zoomController.setVisible(true);
                refreshZoomButtons();
            }
        });

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Must exist before the save and share listeners below, which are given it.
        resultDispatcher = new PermissionHelper(this);


        findViewById(R.id.bt_save).setOnClickListener(new SaveImageClickListener(this, resultDispatcher));
        findViewById(R.id.bt_delete).setOnClickListener(new DeleteImageClickListener(this));
        findViewById(R.id.bt_share).setOnClickListener(new ShareImageClickListener(this, resultDispatcher));


        // The Uri string is treated as a local file path; if nothing exists there yet, the image
        // is fetched first and loadBitmap runs when the fetch reports back.
        final String path = getIntent().getData().toString();
        final File file = new File(path);
        if (file.exists()) {
            loadBitmap();
        } else {
            // With an id extra, the profile loader preloads the file named by the dt3 extra;
            // loadBitmap runs whatever errorCode the callback receives.
            if (getIntent().hasExtra("app.torvavik.dt2")) {
                final String id = getIntent().getStringExtra("app.torvavik.dt2");
                final String fileName = getIntent().getStringExtra("app.torvavik.dt3");
                UserProfileLoader.getInstance().preloadImage(this, fileName, id, id, new ResultCallback() {
                    @Override
                    public void onResult(int errorCode, Object path) {
                        // runOnUiThread runs loadBitmap on the UI thread, where the AsyncTask is
                        // started and its onPreExecute changes views; any exception it throws is
                        // ignored.
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadBitmap();
                                } catch (Exception ex) {
                                }
                            }
                        };
                        runOnUiThread(r);
                    }
                });

            } else if (getIntent().hasExtra("app.torvavik.dt3")) {
                // Without an id extra, the file name is appended to the media base path to form
                // the download URL.
                final String fileName = getIntent().getStringExtra("app.torvavik.dt3");
                final String fullPath = ConcatBuilder.concat(new StringBuilder(), ServerUrls.mediaSpPath, fileName);
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(int errorCode, Object path) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadBitmap();
                                } catch (Exception ex) {
                                }
                            }
                        };
                        runOnUiThread(r);
                    }
                };
                // Start the download once per URL, and only while the network is available
                if (fullPath != null && fullPath.length() != 0 && AppUtils.isNetworkConnected(this)) {
                    // The shared set records URLs already being fetched; if this URL is in it, no
                    // second download is queued and this instance registers no callback.
                    HashSet<String> pendingDownloads = TrackingInstant.pendingFlagLoads;
                    if (!pendingDownloads.contains(fullPath)) {
                        pendingDownloads.add(fullPath);
                        SessionManager.executor.execute(new DownloadTask(fileName, fullPath, callback, 4));
                    }
                }
            }
        }
    }

    /**
     * Set by onStop, which clears the image view, so that the next onStart decodes the image
     * again.
     */
    private boolean reloadPending = false;



    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles the zoom: if zoomed in, it returns to scale 1, otherwise it
            // zooms to 3x at the tap point.
            if (imageView.getScale() > 1f) {
                imageView.zoomTo(1f);
            } else {
                imageView.zoomToPoint(3f, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            final ImageViewTouchBase imageView = ImageViewActivity2.this.imageView;
            // Scroll image while zooming
            if (imageView.getScale() > 1f) {
                // distanceX and distanceY are the previous position minus the current one, so
                // negating them moves the image with the finger; center is then applied on both
                // axes.
                imageView.postTranslate(-distanceX, -distanceY);
                imageView.center(true, true);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Single-tap-up and fling are consumed with no action; closing waits for
            // onSingleTapConfirmed, so a double tap does not close the viewer.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, one not followed by a second tap, closes the viewer.
            ActivityNavigator.closeActivity(ImageViewActivity2.this, true);
            return true;
        }
    }

    /**
     * Zoom in is enabled below mMaxZoom and zoom out above 1, so at scale 1 only zoom in is
     * available.
     */
    private void updateZoomButtons() {
        float scale = imageView.getScale();
        zoomController.setZoomInEnabled(scale < imageView.mMaxZoom);
        zoomController.setZoomOutEnabled(scale > 1f);
    }

    private void refreshZoomButtons() {
        updateZoomButtons();
    }

    @Override
    protected void onDestroy() {
        // zoomController and bitmap are still null if onCreate finished early for missing data.
        if (zoomController != null) {
            zoomController.setVisible(false);
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultDispatcher == null || !resultDispatcher.handlePermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        stopped = false;
        // The view was cleared in onStop, so the image is decoded again on each restart after a
        // stop.
        if (reloadPending) {
            loadBitmap();
            reloadPending = false;
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
        // Pending preload runnables are dropped, but a MSG_BITMAP already queued is still
        // delivered.
        handler.removeMessages(MSG_PRELOAD);
        try {
            zoomController.setVisible(false);
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
        imageView.clear();
        // After the view is cleared, this flag makes the next onStart decode the image again.
        reloadPending = true;
    }

    /**
     * Multiplies the view's current scale by the pinch factor and applies it to the view as an
     * absolute zoom.
     */
    private static final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private final ImageViewTouchBase imageView;
        float scale = 1f;

        public ScaleListener(ImageViewTouchBase imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: at scale 2 with a pinch factor of 1.1 the target is 2.2; a target above
            // mMaxZoom or below 1 returns false, and the detector then keeps the factor measured
            // from the last accepted event.
            float newScale = imageView.getScale() * detector.getScaleFactor();
            if ((newScale > imageView.mMaxZoom) || newScale < 1f) {
                return false;
            }
            scale = newScale;
            imageView.zoomTo(newScale);
            return true;
        }
    }

    /**
     * Gives the touch-handling classes access to the detectors; the scale detector returned
     * changes whenever a new bitmap arrives.
     */
    static GestureDetector getGestureDetector(ImageViewActivity2 activity) {
        return activity.gestureDetector;
    }

    static ScaleGestureDetector getScaleDetector(ImageViewActivity2 activity) {
        return activity.scaleDetector;
    }

    /** Shows the zoom buttons with their enabled state for the current scale. */
    static void showZoomControls(ImageViewActivity2 activity) {
        if (activity.zoomController != null && !activity.zoomController.isVisible()) {
            activity.zoomController.setVisible(true);
            activity.updateZoomButtons();
        }
    }

    /**
     * Static entry point so that classes outside this one can restart the auto-hide timer.
     */
    static void scheduleHide(ImageViewActivity2 activity) {
        activity.scheduleHide();
    }
}
