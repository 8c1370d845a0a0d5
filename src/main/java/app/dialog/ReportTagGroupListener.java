/*
 * Routes a tag click to one of two ReportAbuseDialog select methods, chosen by the mode fixed at
 * construction, and passes along the six tag views it holds in their original order.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * 点选按钮
 */
public final class ReportTagGroupListener implements View.OnClickListener {

    public final TextView tag1, tag2, tag3, tag4, tag5, tag6;
    public final ReportAbuseDialog dialog;
    public final int mode;

    public ReportTagGroupListener(ReportAbuseDialog d, TextView t1, TextView t2, TextView t3,
                                  TextView t4, TextView t5, TextView t6, int m) {
        mode = m;
        dialog = d;
        tag1 = t1;
        tag2 = t2;
        tag3 = t3;
        tag4 = t4;
        tag5 = t5;
        tag6 = t6;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 calls selectSpam, which records category 4. Mode 1 and any other value fall
        // through to selectViolence, which records category 6.
        switch (mode) {
            case 0:
                ReportAbuseDialog.selectSpam(dialog, tag1, tag2, tag3, tag4, tag5, tag6);
                break;
            case 1:
            default:
                ReportAbuseDialog.selectViolence(dialog, tag1, tag2, tag3, tag4, tag5, tag6);
                break;
        }
    }
}
