// Stand-in for com.lib.photoeditor.EditImageActivity (the photo-editor module, absent from the sources).
// It offers no editing: it hands back the picture given in the extra "uriPic" unchanged, as the file path in
// the result extra "editedImage" (a content: picture is copied to the cache first), with RESULT_OK; a picture
// it cannot read ends with RESULT_CANCELED. It shows no dialog of its own; onDialogClick (the handler the
// app's ActionClickListener forwards a dialog button to) leaves the editor without a picture.
package com.lib.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = null;
        String uriPic = getIntent().getStringExtra("uriPic");
        if (uriPic != null) {
            try {
                path = toFilePath(Uri.parse(uriPic));
            } catch (Exception e) {
                path = null;
            }
        }
        if (path != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("editedImage", path));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public static void onDialogClick(EditImageActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    private String toFilePath(Uri uri) throws Exception {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File f = new File(uri.getPath());
            return f.isFile() && f.canRead() ? f.getAbsolutePath() : null;
        }
        File out = new File(getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
