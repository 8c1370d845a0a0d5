/*
 * One object that implements three callback interfaces, with owner, first and second meaning
 * something different for each. As a photo-select listener, it shows the chosen photo in
 * SelfPhotoViewActivityInstant. As an activity-result callback, it handles a Boolean permission
 * result, and kind chooses between saving a GIF and camera gallery access. As a ResultCallback, it
 * sends a like result back to OthersProfileActivity on the UI thread.
 */
package app.listeners2;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.ActivityResultCallback;

import app.bridge.CallbackAdapter;
import app.chat.CameraPhotoHelper;
import app.torvavik.ui.OthersProfileActivity;
import app.torvavik.ui.SelfPhotoViewActivityInstant;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import common.ResultCallback;

import promo.Group;

@SuppressWarnings("rawtypes")
public final class MultiCallback implements ActivityResultCallback<Boolean>, ResultCallback, SelfPhotoViewActivityInstant.PhotoAdapter.OnPhotoSelectListener {
	public final Object first;
	public final Object second;
	public final int kind;
	public final Object owner;

	public MultiCallback(Object owner, Object p1, Object p2, int kind) {
		this.kind = kind;
		this.owner = owner;

		this.first = p1;
		this.second = p2;
	}

	@Override
	public boolean onSelected(int position, String imgUrl) {
		// In this role second must be a String array of photos and first a TextView; imgUrl is
		// ignored, and true is always returned.
		String[] photos = (String[]) this.second;
		SelfPhotoViewActivityInstant.showPhoto((SelfPhotoViewActivityInstant) owner, (TextView) first, photos, position);
		return true;
	}

	@Override
	public void onActivityResult(Boolean o) {
		// Kind 0 expects owner to be a TenorGifFragment, first a GifDetailViewModel and second a
		// CallbackAdapter. Other kinds expect a CameraPhotoHelper, an AppCompatActivity and a
		// PhotoCallback.
		switch (kind) {
			case 0: {
				CallbackAdapter adapter = (CallbackAdapter) second;
				Boolean result = (Boolean) o;
				TenorGifHelper.GifDetailViewModel detail = (TenorGifHelper.GifDetailViewModel) first;
				TenorGifViewActivity.TenorGifFragment.saveGifToGallery((TenorGifViewActivity.TenorGifFragment) owner, detail, adapter, result);
				return;
			}
			default: {
				CameraPhotoHelper.PhotoCallback callback = (CameraPhotoHelper.PhotoCallback) second;
				Boolean granted = (Boolean) o;
				AppCompatActivity activity = (AppCompatActivity) first;
				CameraPhotoHelper.onGalleryPermission((CameraPhotoHelper) owner, activity, callback, granted);
				return;
			}
		}
	}

	@Override
	public void onResult(int result, Object o) {
		OthersProfileActivity activity = (OthersProfileActivity) this.owner;
		activity.getClass();
		TextView view = (TextView) this.second;
		Group group = (Group) this.first;
		// runOnUiThread runs the lambda at once if already on the UI thread, and otherwise posts
		// it. Here second must be a TextView and first a Group.
		activity.runOnUiThread(() -> OthersProfileActivity.onLikeResult(activity, result, group, view));
	}
}
