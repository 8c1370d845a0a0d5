package app.torvavik.ui;

import androidx.appcompat.app.AlertDialog;

import app.ads.ResultCallback;
import app.callbacks.DialogClickHandler;

final class MediaPickerCallback implements ResultCallback {
    final EditActivity.MediaResultCallback owner;

    MediaPickerCallback(EditActivity.MediaResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result, Object data) {
        // Only result 0 marks the next upload as the first photo and opens the select_media list, whose clicks go to
        // DialogClickHandler in mode 0. Any other result does nothing.
        if (result == 0) {
            EditActivity.MediaResultCallback owner = this.owner;
            EditActivity.markPendingFirstUpload(owner.activity);
            EditActivity activity = owner.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.select_media, new DialogClickHandler(activity, 0));
            builder.show();
        }
    }
}
