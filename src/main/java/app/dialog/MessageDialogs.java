/*
 * Shows a non-cancellable notice alert with a banner, a top icon and the given message. It then
 * hands the callback, the value 1 and the shown dialog to ConfirmClickListener for OK and to
 * ToolClickListener for cancel.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.alert.ConfirmClickListener;
import app.ads.ResultCallback;
import app.torvavik.ui.R;
import app.photoeditor.tools.ToolClickListener;

import common.customview.CustomAlertBuilderNew;

public final class MessageDialogs {

	public static void showMessage(final Activity ctext, final String msg, final ResultCallback clickListener) {
		final CustomAlertBuilderNew builder = new CustomAlertBuilderNew(ctext, 0)
				.setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img).setTopIcon(R.drawable.img_rise_big);

		final AlertDialog alertDialog =
				builder.setMessage(msg)
						.setCancelable(false)
						.setTitle(R.string.notice)
						.show();

		// The actions are attached after show() because both listeners need the AlertDialog that
		// show() returns.
		builder.setOnActionListener(R.string.ok, new ConfirmClickListener(clickListener, 1, alertDialog));
		builder.setOnActionCancelListener(android.R.string.cancel, new ToolClickListener(clickListener, 1, alertDialog));

	}
}
