package common.customview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * A text box that also takes pictures and GIFs a keyboard commits, handing them to its listener.
 */
public class MyEditText extends AppCompatEditText {

	/** Told about content (a picture or GIF) the keyboard committed. */
	public interface KeyBoardInputCallbackListener {
		void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
	}

	private static final String[] MIME_TYPES = {"image/png", "image/gif", "image/jpeg", "image/webp"};

	private KeyBoardInputCallbackListener listener;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection ic = super.onCreateInputConnection(outAttrs);
		if (ic == null || listener == null) return ic;
		EditorInfoCompat.setContentMimeTypes(outAttrs, MIME_TYPES);
		return InputConnectionCompat.createWrapper(ic, outAttrs, (info, flags, opts) -> {
			KeyBoardInputCallbackListener l = listener;
			if (l == null) return false;
			if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
				try {
					info.requestPermission();
				} catch (Exception e) {
					return false;
				}
			}
			l.onCommitContent(info, flags, opts);
			return true;
		});
	}
}
