package callbacks;

import promo.ChatUser;

/**
 * Told when a user's profile is ready. Loaders call onResult; a listener overrides the one of
 * the three names it uses.
 */
public interface ResultHandler {
	default void onResult(ChatUser user) {
		onUserReady(user);
	}

	default void onUserReady(ChatUser user) {
		handle(user);
	}

	default void handle(ChatUser user) {
	}

	/** Hands a loaded user to a handler that may be null. */
	static void deliver(ResultHandler handler, Object user) {
		if (handler != null) handler.onResult((ChatUser) user);
	}
}
