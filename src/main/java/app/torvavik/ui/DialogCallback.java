package app.torvavik.ui;

import androidx.appcompat.app.AlertDialog;

import app.ads.ResultCallback;
import app.callbacks.DialogClickHandler;

public final class DialogCallback implements ResultCallback {

    @Override
    public final void onResult(int resultCode, Object object) {
    	final var clicked = target;
        // kind 0 expects an EditActivity.ShowActionListener; only resultCode 0 acts. Other codes do
        // nothing.
        switch(kind) {
        case 0:
            EditActivity.ShowActionListener s = (EditActivity.ShowActionListener) clicked;
            if (0 == resultCode) {
                EditActivity editActivity = s.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(editActivity);
                // The media item choice goes to DialogClickHandler, built with this activity and
                // 0.
                builder.setItems(R.array.select_media, new DialogClickHandler(editActivity, 0));
                builder.show();
            }
            break;
        }
    }

    public final int kind;
    public final Object target;
    public DialogCallback (Object edit, int k) {
        kind = k;
        target = edit;
    }
}
