/*
 * Collects an abuse report for an owner id: the user picks one of six category tags and may type a
 * description of up to 200 characters. Each select method highlights one view by its parameter
 * position, resets the other five and records a category from 1 to 6. submit will not proceed
 * until a category is chosen; then it hands the owner id, category and trimmed description to the
 * callback and closes. onCreate binds the layout, length filter, live counter, the tag listeners
 * and the close and action buttons.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.torvavik.ui.R;

import app.chat.AppUtils;

import app.ads.ResultCallback;

import app.photoeditor.tools.ToolClickListener;

public final class ReportAbuseDialog extends Dialog {

    private Activity activity;
    private final String ownerId;
    /**
     * -1 means no category has been picked yet; submit treats any value of 0 or less as unpicked.
     */
    private int selectedCategory = -1;
    private final ResultCallback callback;

    public ReportAbuseDialog(Activity activity, String ownerId, ResultCallback callback) {
        super(activity, R.style.MusicDialogStyle);
        this.activity = activity;
        this.ownerId = ownerId;
        this.callback = callback;
    }

    /**
     * Every select method has the same shape: the press drawable goes to exactly one of the six
     * views and the normal drawable to the other five, so only one tag looks chosen at a time.
     * This one highlights the fourth view and records category 3.
     */
    public static void selectFraud(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                   TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        d.selectedCategory = 3;
    }

    public static void submit(ReportAbuseDialog d, EditText editText) {
        // Blocks submitting before any tag is clicked: a toast is shown and the dialog stays open.
        if (d.selectedCategory <= 0) {
            AppUtils.showShortToastRes(d.activity, R.string.error_need_category);
            return;
        }
        // Leading and trailing whitespace is trimmed, so a blank entry becomes an empty string.
        String desc = editText.getText().toString().trim();
        // The category is sent as its decimal string, so 3 becomes "3". The callback receives
        // {ownerId, type, desc} with result code 0.
        String type = d.selectedCategory + "";
        d.callback.onResult(0, new String[]{d.ownerId, type, desc});
        d.dismiss();
    }

    /**
     * Highlights the fifth view and records category 5.
     */
    public static void selectIllegal(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                     TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        d.selectedCategory = 5;
    }

    /**
     * Highlights the third view and records category 2.
     */
    public static void selectOther(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                   TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        d.selectedCategory = 2;
    }

    /**
     * Highlights the first view and records category 1.
     */
    public static void selectPorn(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                  TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        d.selectedCategory = 1;
    }

    /**
     * Highlights the second view and records category 4.
     */
    public static void selectSpam(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                  TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        d.selectedCategory = 4;
    }

    /**
     * Highlights the sixth view and records category 6.
     */
    public static void selectViolence(ReportAbuseDialog d, TextView tv1, TextView tv2, TextView tv3,
                                      TextView tv4, TextView tv5, TextView tv6) {
        final Activity a = d.activity;
        tv1.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv2.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv3.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv4.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv5.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok));
        tv6.setBackground(ContextCompat.getDrawable(a, R.drawable.ch_bt_ok_press));
        d.selectedCategory = 6;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ch_dialog_report_abuse);
        // Tapping outside the dialog closes it without submitting.
        setCanceledOnTouchOutside(true);
        this.findViewById(R.id.btn_close).setOnClickListener(new CancelClickListener2(this, 0));
        EditText editText = this.findViewById(R.id.edit_input);
        // The 200-character cap matches the fixed "/200" text the watcher writes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        TextView inputLimit = this.findViewById(R.id.tv_input_limit);
        // Until the first edit the counter shows only the limit; after that the watcher switches
        // it to the "n/200" form.
        inputLimit.setText(String.valueOf(200));
        editText.addTextChangedListener(new CharCountWatcher(editText, inputLimit));
        TextView tag1 = findViewById(R.id.tv_porn);
        TextView tag2 = findViewById(R.id.tv_spam);
        TextView tag3 = findViewById(R.id.tv_violence);
        TextView tag4 = findViewById(R.id.tv_fraud);
        TextView tag5 = findViewById(R.id.tv_illegal);
        TextView tag6 = findViewById(R.id.tv_other);
        // Every listener gets all six tag views in the same order, porn, spam, violence, fraud,
        // illegal, other, which is the parameter order the select methods highlight by. The
        // trailing int picks which select method a shared listener class calls.
        tag1.setOnClickListener(new ReportTagClickListener(this, tag1, tag2, tag3, tag4, tag5, tag6, 0));
        tag2.setOnClickListener(new ReportTagGroupListener(this, tag1, tag2, tag3, tag4, tag5, tag6, 0));
        tag3.setOnClickListener(new ViolenceTagClickListener(this, tag1, tag2, tag3, tag4, tag5, tag6));
        tag4.setOnClickListener(new FraudTagClickListener(this, tag1, tag2, tag3, tag4, tag5, tag6));
        tag5.setOnClickListener(new ReportTagClickListener(this, tag1, tag2, tag3, tag4, tag5, tag6, 1));
        tag6.setOnClickListener(new ReportTagGroupListener(this, tag1, tag2, tag3, tag4, tag5, tag6, 1));
        this.findViewById(R.id.bt_action).setOnClickListener(new ToolClickListener(this, 2, editText));
    }
}
