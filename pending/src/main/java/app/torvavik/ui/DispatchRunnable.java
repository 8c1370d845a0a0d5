package app.torvavik.ui;

import android.app.Activity;
import android.net.Uri;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import promo.CardItem;
import result.ResultLauncher;
import app.chat.CameraPhotoHelper;

/**
 * One runnable does two jobs, chosen by kind. The three Object slots are cast per kind, so a
 * mismatch throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FirstTimeNewUsrActivity.PhotoPickedCallback callback = (FirstTimeNewUsrActivity.PhotoPickedCallback) this.first;
                Activity activity = callback.activity;
                Uri uri = (Uri) this.second;
                // Face detection runs on whichever thread executes this. Only the crop launch is
                // posted to the UI thread.
                boolean hasFace = CameraPhotoHelper.hasFace(activity, uri);
                activity.runOnUiThread(new CropLaunchTask(callback, hasFace, uri, (ResultLauncher) this.third));
                return;
            }
            default: {
                MainActivity.CardListUpdater updater = (MainActivity.CardListUpdater) this.first;
                CardItem card = (CardItem) this.second;
                // Any kind other than 0 inserts the card through the updater, using the card
                // stack's layout manager.
                updater.insertCardAt((CardStackLayoutManager) this.third, card);
                return;
            }
        }
    }
}
