package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Takes a picture with the camera app into the given URI; the result tells whether it was
 * saved. When the helper asks for it, the front camera is suggested.
 */
final class TakePhotoContract extends ActivityResultContract<Uri, Boolean> {
	private final CameraPhotoHelper helper;

	TakePhotoContract(CameraPhotoHelper helper) {
		this.helper = helper;
	}

	@Override
	public Intent createIntent(Context context, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (CameraPhotoHelper.isCameraEnabled(helper)) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		return intent;
	}

	@Override
	public Boolean parseResult(int resultCode, Intent intent) {
		return resultCode == Activity.RESULT_OK;
	}
}
