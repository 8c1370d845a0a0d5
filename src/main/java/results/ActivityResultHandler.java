package results;

import androidx.activity.result.ActivityResultCallback;

import app.listeners2.AnimListCallback;
import com.velbetro.sayhi.viewhelper.AnimListActivity;

/**
 * Storage-permission answer of the GIF encoder dialog (kind 4): granted saves the GIF, refused
 * closes the dialog.
 */
public final class ActivityResultHandler implements ActivityResultCallback<Boolean> {
    private final AnimListActivity.GifEncoderDialog dialog;
    private final int kind;
    private final AnimListCallback action;

    public ActivityResultHandler(AnimListActivity.GifEncoderDialog dialog, int kind, AnimListCallback action) {
        this.dialog = dialog;
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (kind == 4) {
            AnimListActivity.GifEncoderDialog.handleChoice(dialog, action, Boolean.TRUE.equals(granted));
        }
    }
}
