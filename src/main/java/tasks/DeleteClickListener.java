package tasks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.torvavik.hi.R;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;
import common.customview.CustomAlertBuilderNew;

/**
 * Delete button of the GIF viewer (kind 1): asks for confirmation, then returns the message id
 * to the chat with RESULT_OK so the chat deletes that message.
 */
public final class DeleteClickListener implements View.OnClickListener {
    private final TenorGifViewActivity.TenorGifFragment fragment;
    private final int kind;

    public DeleteClickListener(TenorGifViewActivity.TenorGifFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind != 1) {
            return;
        }
        final CustomAlertBuilderNew builder = new CustomAlertBuilderNew(fragment.getActivity(), 0)
                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img).setTopIcon(R.drawable.img_rise_big);
        final AlertDialog dialog = builder.setMessage(R.string.delete).show();
        builder.setOnActionListener(R.string.yes, view -> TenorGifViewActivity.TenorGifFragment.finishWithResult(fragment, dialog));
        builder.setOnActionCancelListener(R.string.no, view -> dialog.dismiss());
    }
}
