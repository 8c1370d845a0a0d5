/*
 * Result callback whose kind picks the screen it acts on and how the result code is read. On the
 * edit screen the code is a new value to save unless it matches the current one. On the first-time
 * screen only code 0 opens a media picker. On the match screen the code is ignored and the screen
 * closes with a fade.
 */
package app.callbacks;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.listeners.DialogClickDispatcher;
import app.torvavik.ui.EditActivityInstant;
import app.torvavik.hi.FirstTimeNewUsrActivity;
import app.torvavik.ui.GotMatchActivity;
import app.torvavik.ui.R;

import api.UpdateProfileRequest;
import upload.UploadDialogCallback;

import java.util.HashMap;

/**
 * Handles a result by kind. Kind 0 expects EditActivityInstant, 1 FirstTimeNewUsrActivity, and any
 * other value GotMatchActivity. If the activity does not match the kind, the cast throws
 * ClassCastException.
 */
public final class TypedResultHandler implements app.ads.ResultCallback {
    public final int kind;
    public final AppCompatActivity activity;

    public TypedResultHandler(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object n) {
        AppCompatActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                EditActivityInstant editActivityInstant = (EditActivityInstant) activity;
                // nothing to update when the selected value is already the current one
                if (SessionManager2.idType == code) {
                    return;
                }

                // For example, with SessionManager2.idType at 2 and code 3, the map posted is
                // {"ii": "3"}. With code 2 the early return above skips the request.
                HashMap map = new HashMap<>(2);
                map.put("ii", String.valueOf(code));
                // The wait dialog is shown before the profile update is posted.
                // UploadDialogCallback, built with kind 7, receives the outcome.
                ChatStore.showWaitDialog(editActivityInstant, R.string.please_wait);
                UpdateProfileRequest.postProfile(editActivityInstant, map, new UploadDialogCallback(editActivityInstant, 7));
                break;
            }
            case 1: {
                FirstTimeNewUsrActivity firstTimeNewUsrActivity = (FirstTimeNewUsrActivity) activity;
                // Any nonzero code returns here without showing anything.
                if (code != 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(firstTimeNewUsrActivity);
                // Each chosen item from the select_media array goes to DialogClickDispatcher with
                // kind 4.
                builder.setItems(R.array.select_media, new DialogClickDispatcher(firstTimeNewUsrActivity, 4));
                builder.show();
                break;
            }
            default: {
                Activity gotMatchActivity = (GotMatchActivity) activity;
                // overridePendingTransition is called right after finishing, so the fade in and
                // fade out apply to this exit.
                gotMatchActivity.finishAfterTransition();
                gotMatchActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
        }

    }

}
