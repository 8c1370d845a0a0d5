package com.facebook.login;

import android.app.Activity;
import android.app.Dialog;

import app.ads.ResultCallback;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.GotMatchActivity;
import app.torvavik.ui.LoginSuccessCallback;
import app.torvavik.ui.MainActivity;
import common.customview.MyEditText;
import promo.CardItem;
import promo.ChatUser;

/**
 * App code the shrunk build merged into one result callback (not part of the Facebook SDK):
 * each kind reacts to a result for the object c, with d as its extra value.
 */
public final class m_2 implements ResultCallback, callbacks.ResultHandler {
	public final Object c;
	public final int kind;
	public final Object d;

	public m_2(Object c, int kind, Object d) {
		this.c = c;
		this.kind = kind;
		this.d = d;
	}

	/** A profile loader's answer (kind 7): the loaded user, as a success result. */
	@Override
	public void onResult(ChatUser user) {
		onResult(0, user);
	}

	/** The shrunk name callers use for onResult. */
	public void e(int code, Object data) {
		onResult(code, data);
	}

	@Override
	public void onResult(int code, Object data) {
		switch (kind) {
			case 3: {
				// The GIF was copied to the share folder under the file name d: it is shared from there.
				com.velbetro.sayhi.viewhelper.TenorGifViewActivity.TenorGifFragment fragment =
						(com.velbetro.sayhi.viewhelper.TenorGifViewActivity.TenorGifFragment) c;
				androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
				if (code == 0 && activity != null) {
					activity.runOnUiThread(() -> com.velbetro.sayhi.viewhelper.TenorGifViewActivity.TenorGifFragment
							.shareFromFile(fragment, activity, (String) d));
				}
				return;
			}
			case 4: {
				// The session is fine: the purchase the dialog offers starts.
				BillingNewActivity.PurchaseDialog dialog = (BillingNewActivity.PurchaseDialog) c;
				Activity activity = (Activity) d;
				if (code == 0 && activity != null) {
					activity.runOnUiThread(() -> {
						Dialog shown = dialog.getDialog();
						if (shown != null && shown.getWindow() != null) {
							BillingNewActivity.PurchaseDialog.purchaseSelected(dialog, shown.getWindow().getDecorView());
						}
					});
				}
				return;
			}
			case 5:
				// The photo upload of a new account finished: the login goes on either way.
				((LoginSuccessCallback) d).onResult(code, data);
				return;
			case 6: {
				// A greeting was picked: it goes into the match screen's text box.
				GotMatchActivity activity = (GotMatchActivity) c;
				MyEditText editText = (MyEditText) d;
				if (code == 0 && data != null) {
					activity.runOnUiThread(() -> {
						editText.setText(data.toString());
						editText.selectAll();
					});
				}
				return;
			}
			case 7: {
				// A profile missing from the deck was loaded: it joins the deck as a card.
				MainActivity activity = (MainActivity) c;
				if (code == 0 && data instanceof ChatUser && !activity.isDestroyed()) {
					activity.runOnUiThread(() -> MainActivity.addCardToDeck(activity, new CardItem((ChatUser) data)));
				}
				return;
			}
			case 8:
				// Only holds the activity (c) and adapter (d) until the first card binds.
				return;
			default:
				throw new UnsupportedOperationException("m_2 kind " + kind);
		}
	}
}
