package app.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toasts for Android 7.1 (API 25), whose toast window throws BadTokenException when the app's
 * window is gone before the toast shows: the toast's internal handler swallows that exception.
 */
final class ToastHelper {
	private ToastHelper() {
	}

	static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		try {
			Field tnField = Toast.class.getDeclaredField("mTN");
			tnField.setAccessible(true);
			Object tn = tnField.get(toast);
			Field handlerField = tn.getClass().getDeclaredField("mHandler");
			handlerField.setAccessible(true);
			Handler handler = (Handler) handlerField.get(tn);
			handlerField.set(tn, new Handler(handler.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try {
						handler.handleMessage(msg);
					} catch (WindowManager.BadTokenException ignored) {
					}
				}
			});
		} catch (Exception ignored) {
		}
		return toast;
	}
}
