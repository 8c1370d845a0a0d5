/*
 * A click handler that passes a GIF detail model, a callback adapter and a result launcher to
 * TenorGifFragment.saveWithPermission. All four are captured when the listener is built, so every
 * click reuses the same objects.
 */
package app.listeners2;

import android.view.View;

import app.bridge.CallbackAdapter;
import androidx.activity.result.ActivityResultLauncher;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

public final class GifClickListener implements View.OnClickListener {

	public final TenorGifViewActivity.TenorGifFragment activity;
	public final CallbackAdapter anchor;
	/**
	 * The launcher takes a String input and is passed through unchanged to saveWithPermission.
	 */
	public final ActivityResultLauncher<String> source;
	public final TenorGifHelper.GifDetailViewModel helper;

	public GifClickListener(TenorGifViewActivity.TenorGifFragment tenorGifFragment, TenorGifHelper.GifDetailViewModel helper, CallbackAdapter callbackAdapter, ActivityResultLauncher<String> resultLauncher) {
		this.activity = tenorGifFragment;
		this.helper = helper;
		this.anchor = callbackAdapter;
		this.source = resultLauncher;
	}

	@Override
	public final void onClick(View view) {
		CallbackAdapter callbackAdapter = this.anchor;
		TenorGifHelper.GifDetailViewModel detailViewModel = this.helper;
		TenorGifViewActivity.TenorGifFragment.saveWithPermission(this.activity, detailViewModel, callbackAdapter, this.source);
	}
}
