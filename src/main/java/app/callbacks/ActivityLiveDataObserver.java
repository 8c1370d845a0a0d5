/*
 * Reacts to LiveData changes for one of two screens, chosen by kind. Kind 0 turns an unread count
 * into a new-message drawable set on a MainActivity image view. Any other kind hands the stored
 * view and the new cursor to ShareFriendsActivity.bindCursor. The activity and view are captured
 * once and reused on every change.
 */
package app.callbacks;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.torvavik.ui.MainActivity;
import app.torvavik.ui.ShareFriendsActivity;

import common.customview.NewMsgDrawable;

/**
 * LiveData observer whose {@link #kind} selects the handler: either
 * showing the new-message badge on a {@link MainActivity} image view,
 * or passing a cursor to {@link ShareFriendsActivity}.
 */
public final class ActivityLiveDataObserver implements Observer {

    public final int kind;
    public final AppCompatActivity activity;
    public final View view;

    public ActivityLiveDataObserver(AppCompatActivity appCompatActivity, View view, int kind) {
        this.kind = kind;
        this.activity = appCompatActivity;
        this.view = view;
    }

    @Override
    public void onChanged(Object obj) {
        final View bar = this.view;
        final AppCompatActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // Kind 0 expects a non-null Integer; unboxing in the comparison below throws on
                // null.
                final Integer count = (Integer) obj;
                final MainActivity mainActivity = (MainActivity) activity;

                // A count of 0 passes 0 to obtain, and any other count, for example 5, passes -1.
                NewMsgDrawable ndr = NewMsgDrawable.obtain(mainActivity, count == 0 ? 0 : -1);
                ((ImageView) bar).setImageDrawable(ndr);
                return;
            }
            default: {
                ShareFriendsActivity.bindCursor((ShareFriendsActivity) activity, bar, (Cursor) obj);
                return;
            }
        }
    }
}
