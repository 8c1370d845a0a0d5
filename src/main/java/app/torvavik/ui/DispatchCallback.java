/*
 * ResultCallback shared by two card screens, with behaviour chosen by kind. With kind 0, target is
 * cast to MainActivityCallback: the data goes to a ReportTask on SessionManager.executor and the
 * card with this id is dismissed at once, without waiting for the report. Any other kind casts
 * target to TouristMainCallback and rewinds to that card. Only result 0 acts.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;
import app.ads.SessionManager;
import com.yuyakaido.android.cardstackview.Direction;

public final class DispatchCallback implements ResultCallback {
    public final int kind;
    public final Object target;
    public final String id;

    public DispatchCallback(int kind, Object target, String id) {
        this.kind = kind;
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onResult(int result, Object data) {
        String idCopy = this.id;
        Object targetCopy = this.target;

        switch (this.kind) {
            case 0: {
                // A target of the wrong class for the kind throws ClassCastException here.
                MainActivityCallback callback = (MainActivityCallback) targetCopy;
                if (result == 0) {
                    // The report runs off the UI thread; ReportTask posts its own toast when it
                    // finishes.
                    SessionManager.executor.execute(new ReportTask(callback, data, idCopy));
                    Direction direction = Direction.Left;
                    MainActivity activity3 = callback.activity;
                    activity3.parseDismiss(idCopy);
                }
                return;
            }
            default: {
                TouristMainCallback callback = (TouristMainCallback) targetCopy;
                if (result == 0) {
                    Direction direction = Direction.Left;
                    callback.activity.rewindToCard(idCopy);
                }
                return;
            }
        }
    }
}
