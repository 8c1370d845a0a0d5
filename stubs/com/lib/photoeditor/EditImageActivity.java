// Stand-in for com.lib.photoeditor.EditImageActivity (the photo-editor module, absent from the sources).
// It offers no editing: it hands back the picture given in the extra "uriPic" unchanged, saved the way the
// app keeps its pictures (a picture and its thumbnail in the app's image folder, AppUtils.saveUriAsImage),
// its name in the result extra "editedImage", with RESULT_OK; a picture it cannot read ends with
// RESULT_CANCELED. It shows no dialog of its own; onDialogClick (the handler the app's ActionClickListener
// forwards a dialog button to) leaves the editor without a picture.
package com.lib.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.AppUtils;

public class EditImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uriPic = getIntent().getStringExtra("uriPic");
        String name = uriPic == null ? null : AppUtils.saveUriAsImage(this, Uri.parse(uriPic));
        if (name != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("editedImage", name));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public static void onDialogClick(EditImageActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
