package listener;

import android.view.View;

import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

/** The step-2 tab of the sign-up form: goes back from step 3 only. */
public final class StepTwoClickListener implements View.OnClickListener {
    public final int kind;
    public final FirstTimeNewUsrActivityInstant activity;

    public StepTwoClickListener(int kind, FirstTimeNewUsrActivityInstant activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FirstTimeNewUsrActivityInstant.backToStepTwo(activity);
    }
}
