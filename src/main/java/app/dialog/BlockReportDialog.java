/*
 * Shows a bottom-anchored, full-width, untitled dialog that names a user and relabels its first
 * button as a combined report-and-block action. The two buttons get separate click listeners, each
 * given this dialog and the code 1 or 2. The static confirm method sends the owner id through the
 * stored callback with result code 0 and then closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.torvavik.ui.R;

import app.listeners.DispatchClickListener;

import app.ads.ResultCallback;

public final class BlockReportDialog extends Dialog {

    private final Activity activity;
    private final ResultCallback callback;
    private String ownerId;
    private String userName;

    public BlockReportDialog(Activity activity, String ownerId, String userName, ResultCallback callback) {
        // The style comes from a themed wrapper around the activity rather than from a theme id
        // passed to Dialog.
        super(new ContextThemeWrapper(activity, R.style.DialogSlide));
        this.activity = activity;
        this.callback = callback;
        this.ownerId = ownerId;
        this.userName = userName;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent background lets the layout draw its own shape, and bottom gravity with
        // MATCH_PARENT width pins the dialog across the bottom edge.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        // Feature requests must reach the window before setContentView adds content, so this call
        // has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.z_dialog_report_abuse);

        TextView weburl = this.findViewById(R.id.tv_name);
        weburl.setText(userName);

        Button report = this.<Button>findViewById(android.R.id.button1);
        // The label joins the two activity strings with " & " once, when the dialog is created.
        String reportStr = this.activity.getString(R.string.report_abuse) + " & " + this.activity.getString(R.string.ctx_block);
        report.setText(reportStr);

        this.findViewById(android.R.id.button1).setOnClickListener(new CancelClickListener2(this, 1));
        this.findViewById(android.R.id.button2).setOnClickListener(new DispatchClickListener(this, 2));
    }

    public static void confirm(BlockReportDialog d) {
        // A null callback is allowed: nothing is reported, but the dialog still closes.
        if (d.callback != null) d.callback.onResult(0, d.ownerId);
        d.dismiss();
    }
}
