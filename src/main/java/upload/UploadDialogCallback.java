package upload;

import app.ads.ResultCallback;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.EditActivityInstant;

/**
 * Result of an upload started behind the wait dialog; kind chooses the screen it reports to.
 * Kind 6: EditActivity photo upload - the new photo id is added to the photo list.
 * Kind 7: EditActivityInstant gender preference update - the label is refreshed on the UI thread.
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
            case 6:
                EditActivity.uploadPhotoList((EditActivity) target, resultCode, result);
                break;
            case 7: {
                final EditActivityInstant activity = (EditActivityInstant) target;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EditActivityInstant.onGenderPreferenceUpdated(activity, resultCode);
                    }
                });
                break;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
