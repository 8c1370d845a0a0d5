package app.ads;

import java.util.ArrayList;

import app.net.request.ProfileUpdateRequest;
import app.torvavik.ui.TrackingInstant;
import com.melrabex.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.ChatActivity;
import promo.ChatUser;

/**
 * Kind 2: the session's location lookup finished; its country goes to the profile (field "c")
 * when it changed, or is kept for the next login while logged out. Kind 0: the chat partner's
 * profile was loaded; the chat screen shows it.
 */
public final class ChatLocationListener implements ResultCallback, callbacks.ResultHandler {
	private final Object target;
	private final int kind;

	public ChatLocationListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onResult(int code, Object result) {
		if (kind != 2 || code != 0 || !(result instanceof MyLocation)) return;
		String country = ((MyLocation) result).countryCode;
		// Null, empty and "UN" country codes are ignored.
		if (country == null || country.length() == 0 || country.equals("UN")) return;
		SessionManager session = (SessionManager) target;
		if (!TrackingInstant.isLoggedIn()) {
			session.email = country;
		} else if (!country.equals(ChatStore.lastId)) {
			ArrayList<String> keys = new ArrayList<>();
			ArrayList<Object> values = new ArrayList<>();
			keys.add("c");
			values.add(country);
			ChatStore.lastId = country;
			ProfileUpdateRequest.updateProfileFromLists(session.context, keys, values, new NoopCallback());
		}
	}

	@Override
	public void onResult(ChatUser user) {
		if (kind != 0) return;
		ChatActivity activity = (ChatActivity) target;
		activity.runOnUiThread(() -> ChatActivity.applyChatSafely(activity, user));
	}
}
