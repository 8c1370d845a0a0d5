package app.listeners2;

import androidx.fragment.app.FragmentActivity;

import app.chat.AppUtils;
import app.torvavik.ui.R;
import com.velbetro.sayhi.viewhelper.AnimListActivity;

/**
 * Runs on the UI thread after the encoder dialog's GIF was saved: 0 tells the user it is saved,
 * any other code that saving failed; the dialog closes either way.
 */
final class AnimListResultTask implements Runnable {
    private final AnimListActivity.GifEncoderDialog dialog;
    private final int code;
    private final FragmentActivity activity;

    AnimListResultTask(AnimListActivity.GifEncoderDialog dialog, int code, FragmentActivity activity) {
        this.dialog = dialog;
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showLongToastRes(activity, code == 0 ? R.string.pic_saved : R.string.error_try_later);
        dialog.dismiss();
    }
}
