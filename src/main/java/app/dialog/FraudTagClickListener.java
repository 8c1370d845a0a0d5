package app.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * The fourth tag (tv_fraud): category 3. All six views are held so the pick can reset the five others.
 */
public final class FraudTagClickListener implements View.OnClickListener {
    public final TextView tag1, tag2, tag3, tag4, tag5, tag6;
    public final ReportAbuseDialog dialog;

    public FraudTagClickListener(ReportAbuseDialog d, TextView t1, TextView t2, TextView t3,
            TextView t4, TextView t5, TextView t6) {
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
        ReportAbuseDialog.selectFraud(dialog, tag1, tag2, tag3, tag4, tag5, tag6);
    }
}
