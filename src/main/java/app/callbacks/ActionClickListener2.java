/*
 * Click handler that holds the activity, the action listener and the widgets of the find-card
 * screen, and on every click hands them all to MainActivity.onFindRetry.
 */
package app.callbacks;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.torvavik.ui.MainActivity;

import common.customview.FindCardAnimView;

public final class ActionClickListener2 implements View.OnClickListener {
    public final MainActivity activity;
    public final callback.ActionListener listener;
    public final Button button;
    public final TextView textView;
    public final FindCardAnimView cardView;
    public final View view;

    public ActionClickListener2(MainActivity activity, callback.ActionListener listener, Button button, TextView textView, FindCardAnimView cardView, View view) {
        this.activity = activity;
        this.listener = listener;
        this.button = button;
        this.textView = textView;
        this.cardView = cardView;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view v is ignored, so the retry always works on the widgets captured at
        // construction.
        MainActivity.onFindRetry(activity, listener, button, textView, cardView, view);
    }
}
