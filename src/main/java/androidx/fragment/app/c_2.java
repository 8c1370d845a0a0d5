package androidx.fragment.app;

import java.util.List;

import android.view.View;

import app.ads.ChatStore;
import app.ads.ResultCallback;
import app.chat.AppUtils;
import app.net.request.UnlinkRequest;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.R;
import com.velbetro.sayhi.ChatActivity;

/**
 * App code the shrunk build merged into one result callback (not part of androidx fragment):
 * each kind takes a result for its owner, with the extra value it was given.
 */
public final class c_2 implements ResultCallback {
	private final Object owner;
	private final int kind;
	private final Object arg;

	public c_2(Object owner, int kind, Object arg) {
		this.owner = owner;
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public void onResult(int code, Object data) {
		switch (kind) {
			case 3: {
				// Unmatch confirmed in the chat: the link goes, and so does the chat screen.
				ChatActivity activity = (ChatActivity) owner;
				if (code != 0) return;
				UnlinkRequest.unlink(activity, (String) arg, (result, ignored) -> activity.runOnUiThread(() -> {
					if (result == 0) {
						activity.finish();
					} else {
						AppUtils.showShortToastRes(activity, R.string.error_try_later);
					}
				}));
				return;
			}
			case 5:
				// The profile now holds this country.
				if (code == 0) ChatStore.lastId = (String) arg;
				return;
			case 6: {
				// The products arrived: the purchase dialog shows them.
				BillingNewActivity activity = (BillingNewActivity) owner;
				BillingNewActivity.PurchaseDialog dialog = (BillingNewActivity.PurchaseDialog) arg;
				activity.runOnUiThread(() -> {
					dialog.markLoaded();
					if (data instanceof List) BillingNewActivity.PurchaseDialog.deliverProducts(dialog, (List) data);
				});
				return;
			}
			case 7: {
				// More people nearby were loaded while the deck ran out.
				MainActivity activity = (MainActivity) owner;
				activity.runOnUiThread(() -> MainActivity.onMoreCards(activity, (View) arg, data));
				return;
			}
			case 9: {
				OthersProfileActivityInstant activity = (OthersProfileActivityInstant) owner;
				activity.runOnUiThread(() -> OthersProfileActivityInstant.handleProfileResult(activity, code, data, (String) arg));
				return;
			}
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
