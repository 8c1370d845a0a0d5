package uploads;

import app.ads.ResultCallback;
import app.torvavik.ui.TouristMainActivity;

/**
 * Result callback chosen by kind.
 * Kind 10: TouristMainActivity location result - the location is handed to the card adapter on
 * the UI thread.
 */
public final class UploadDialogCallback implements ResultCallback {
    public final Object target;
    public final int kind;

    public UploadDialogCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(final int resultCode, final Object result) {
        switch (kind) {
            case 10: {
                final TouristMainActivity activity = (TouristMainActivity) target;
                activity.runOnUiThread(() -> TouristMainActivity.onLocationChanged(activity, result));
                break;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
