/*
 * Ignores its code and result and only checks whether the file exists. If it does, it queues an
 * ImageSaver on ChatStore.executor, with the stored title, the "image/jpeg" type, the activity,
 * the file and the callback. Otherwise it shows the click_to_see_first string as a long toast.
 */
package app.chat;

import android.app.Activity;

import app.torvavik.ui.R;
import app.ads.ResultCallback;
import app.ads.ChatStore;

import java.io.File;

final class ExistingFileHandler implements ResultCallback {
    final File file;
    final Activity activity;
    final String title;
    final ResultCallback callback;
    
    ExistingFileHandler(File file_, Activity activity_, String title_, ResultCallback callback_) {
        file = file_;
        activity = activity_;
        title = title_;
        callback = callback_;
    }
    
	@Override
    public void onResult(int code, Object result) {
        final File f = file;
        if(f.exists()) {
            if (f.exists()) {
                ChatStore.executor.execute(new ImageSaver(title,"image/jpeg",activity,f,callback));
            }
        }else{
            AppUtils.showLongToastRes(activity, R.string.click_to_see_first);
        }
	}
}
