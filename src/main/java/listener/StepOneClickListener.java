package listener;

import android.view.View;

import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

/** The step-1 tab of the sign-up form: always goes back to step 1. */
public final class StepOneClickListener implements View.OnClickListener {
    public final int kind;
    public final FirstTimeNewUsrActivityInstant activity;

    public StepOneClickListener(int kind, FirstTimeNewUsrActivityInstant activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FirstTimeNewUsrActivityInstant.resetToStepOne(activity);
    }
}
