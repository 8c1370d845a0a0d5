/*
 * Builds a rating dialog showing a user name, a star bar preset to a given rating with a matching
 * caption, and title and description fields. newInstance puts the inputs in the argument bundle
 * and the result callback in a field; onAttach uses the host context as the callback if none was
 * given. onCreateDialog inflates the layout and attaches a rating-change listener that gets the
 * caption view and strings. It also gives the commit button a submit listener that reads both
 * fields and the bar. The cancel button is shown and wired only in edit mode.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.torvavik.ui.R;

import app.ads.ResultCallback;

public class RateDialogFragment extends DialogFragment {

    private ResultCallback callback;

    /**
     * Static accessor that lets the submit listener in this package reach the private callback.
     */
    static ResultCallback getCallback(RateDialogFragment fragment) {
        return fragment.callback;
    }

    /**
     * The callback is kept in a field, not in the arguments bundle; a fragment the system
     * recreates takes its host as the callback when the host is one. "edit" is always false here,
     * so the cancel button is hidden and no title or description is prefilled.
     */
    public static RateDialogFragment newInstance(String usr, int rate, ResultCallback callback) {
        RateDialogFragment fragment = new RateDialogFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putString("icon", "");
        args.putString("usr", usr);
        args.putInt("rate", rate);
        args.putBoolean("edit", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used only when no callback was set, so one passed to newInstance takes
        // priority.
        if (callback == null && context instanceof ResultCallback) {
            callback = (ResultCallback) context;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null);

        Bundle args = getArguments();
        // Missing keys read as false, null or 0 from the bundle.
        boolean isEdit = args.getBoolean("edit");
        args.getString("icon");
        String usr = args.getString("usr");
        int defRate = args.getInt("rate");
        ImageView iv = v.findViewById(R.id.iv_head_icon);
        TextView tv = v.findViewById(R.id.tv_head_title);
        tv.setText(usr);

        RatingBar rateBar = v.findViewById(R.id.ratingbar);
        rateBar.setRating(defRate);

        TextView tvRate = v.findViewById(R.id.tv_rate_text);
        String[] rateString = getResources().getStringArray(R.array.rate_title);
        // The caption index is the rating minus one, so rate must lie between 1 and the array
        // length. Rate 4 shows the fourth entry, while rate 0 would index -1 and throw.
        tvRate.setText(rateString[defRate - 1]);

        rateBar.setOnRatingBarChangeListener(new RatingChangeListener(tvRate, rateString));

        Button btCommit = v.findViewById(R.id.btn_commit);
        Button btCancel = v.findViewById(R.id.btn_delete);

        EditText etTitle = v.findViewById(R.id.et_rate_title);
        EditText etDesc = v.findViewById(R.id.et_rate_desc);

        // Edit mode prefills the "title" and "desc" arguments, which newInstance never sets.
        if (isEdit) {
            String title = args.getString("title");
            String desc = args.getString("desc");
            etTitle.setText(title);
            etDesc.setText(desc);

            btCancel.setOnClickListener(new CancelClickListener(this));
        } else {
            btCancel.setVisibility(View.GONE);
        }
        btCommit.setOnClickListener(new RatingSubmitListener(this, etTitle, etDesc, rateBar));

        // 此处运用Builder设计模式
        AlertDialog.Builder mBulder = new AlertDialog.Builder(getActivity());
        mBulder.setView(v);

        Dialog dialog = mBulder.create();
        // A transparent window background lets the inflated layout define the dialog's visible
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

}
