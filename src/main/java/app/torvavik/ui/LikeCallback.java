/*
 * Dispatches one result to one of several owners, chosen by type: 0 shows the result on a debug
 * dialog, 1 stores a location code as a pending token, and 3 or any other value opens a
 * report-abuse dialog for the returned user id. target must match the type, since each branch
 * casts it without checking.
 */
package app.torvavik.ui;

import com.melrabex.chatroulette.structs.MyLocation;

import app.ads.ResultCallback;
import app.dialog.ReportAbuseDialog;

public final class LikeCallback implements ResultCallback
{

    /**
     * Picks the branch in onResult and is fixed at construction.
     */
    public final int type;
    public final Object target;

    public LikeCallback(Object o, int type) {
        this.type = type;
        this.target = o;
    }

    @Override
    public final void onResult(final int response, Object result) {

        int y = type;
        Object x = target;
        switch (y)
        {
            case 0:
            {
                final AccountActivityInstant.DebugDialog self;
                self = (AccountActivityInstant.DebugDialog) x;
                AccountActivityInstant.DebugDialog.showLikeResult(self, response);
                break;
            }
            case 1:

                FirstTimeLoginActivityInstant activity;
                activity = (FirstTimeLoginActivityInstant) x;
                // Only a zero response stores the code; otherwise pendingToken keeps its earlier
                // value.
                if (response == 0) {
                    final MyLocation cr = (MyLocation) result;
                    final String code = cr.code;
                    activity.pendingToken = code;

                }
                break;
            case 3:
                final MainActivityCallback self;
                self = (MainActivityCallback) x;
                if (0 == response) {
                    final String userId = (String) result;
                    DispatchCallback cb;
                    // Tag 0 goes with a MainActivityCallback here; the default branch builds the
                    // same dialog with tag 1 and a TouristMainCallback.
                    cb = new DispatchCallback(
                            0,
                            self,
                            userId
                    );
                    ReportAbuseDialog rf = new ReportAbuseDialog(
                            self.activity,
                            userId,
                            cb
                    );
                    rf.show();
                }
                break;
            // Type 2, and every value other than 0, 1 or 3, reaches this branch and is cast to
            // TouristMainCallback.
            default:
                final TouristMainCallback self2;
                self2 = (TouristMainCallback) x;
                if (0 == response) {
                    final String guid = (String) result;
                    DispatchCallback cb;
                    cb = new DispatchCallback(
                            1,
                            self2,
                            guid
                    );
                    ReportAbuseDialog rf = new ReportAbuseDialog(
                            self2.activity,
                            guid,
                            cb
                    );
                    rf.show();
                }
                break;
        }
    }
}
