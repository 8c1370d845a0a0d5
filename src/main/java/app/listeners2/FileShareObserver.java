/*
 * Reacts to a finished GIF file produced by the encoder dialog. Action 1 saves the file to the
 * gallery, asking for storage permission first on older Android versions. Action 2 opens a share
 * chooser and then closes the dialog. Any other action does nothing.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import androidx.activity.result.ActivityResultLauncher;

import api.SaveGifTask;

import app.ads.SessionManager;
import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import java.io.File;

public final class FileShareObserver implements Observer {
	public final AnimListActivity.GifEncoderDialog fragment;
	public final AnimListCallback file;
	public final ActivityResultLauncher permissionRequester;
	public final int action;

	public FileShareObserver(AnimListActivity.GifEncoderDialog fragment, int action, final AnimListCallback file, ActivityResultLauncher permissionRequester) {
		this.fragment = fragment;
		this.action = action;
		this.file = file;
		this.permissionRequester = permissionRequester;
	}

	@Override
	public void onChanged(Object o) {
		File dest = (File) o;
		AnimListActivity.GifEncoderDialog dialog = fragment;
		int action = this.action;
		if (action == 1) {
			// From API 29 the permission check is skipped. Below that, 0
			// (PackageManager.PERMISSION_GRANTED) is required, and otherwise the launcher asks for
			// WRITE_EXTERNAL_STORAGE and nothing is saved on this emission.
			if (Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(dialog.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
				FragmentActivity activity = dialog.getActivity();
				String name = dest.getName();
				AnimListCallback callback = this.file;
				int requestCode = TenorGifViewActivity.requestCode;
				// The save runs as a SaveGifTask on SessionManager.executor, given the file name,
				// the host activity, the callback and the file itself.
				SessionManager.executor.execute(new SaveGifTask(name, activity, callback, dest, 2));
			} else {
				permissionRequester.launch("android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} else if (action == 2) {
			// Only the file name is passed, so getShareUri must be able to locate the file from
			// its name alone.
			Uri uri = AppUtils.getShareUri(dialog.getContext(), dest.getName());
			Intent shareIntent = new Intent("android.intent.action.SEND");
			shareIntent.setType("image/gif");
			shareIntent.putExtra("android.intent.extra.STREAM", uri);
			// The dialog is dismissed right after the chooser starts; the dialog does not wait for
			// the share to finish.
			dialog.startActivity(Intent.createChooser(shareIntent, dialog.getString(R.string.share)));
			dialog.dismiss();
		} else {
			dialog.getClass();
		}
	}
}
