/*
 * Receives content that a keyboard commits into a MyEditText and forwards only its content URI,
 * together with the stored activity and result callback, to PhotoLoader.handleContentUri, which
 * does the actual loading and reports through that callback.
 */
package api;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.customview.MyEditText;

/**
 * Passes content committed from the keyboard on to the photo loader.
 */
public final class InputContentCallback implements MyEditText.KeyBoardInputCallbackListener{
    public final AppCompatActivity activity;
    public final p4.ResultCallback callback;
    public InputContentCallback(AppCompatActivity activity, p4.ResultCallback callback){
        this.activity=activity;
        this.callback = callback;
    }
	@Override
    public final void onCommitContent(androidx.core.view.inputmethod.InputContentInfoCompat inputContentInfoCompat,
                                int flags, Bundle opts) {
        Uri contentUri = inputContentInfoCompat.getContentUri();
        PhotoLoader.handleContentUri(activity, contentUri, callback);
    }
}
