package app.ads;

import android.content.Context;

import java.util.ArrayList;

/**
 * Hands the session's batches of server events to {@link PushHandler}, which handles them for
 * the full program (the socket and the polling loop deliver them here).
 */
final class PushClient {
	private final PushHandler handler;

	PushClient(Context context, SessionManager session, MessageSender sender) {
		this.handler = new PushHandler(context, session, sender);
	}

	/** A batch already sorted by time. */
	final void dispatch(ArrayList list) {
		handler.handleEvents(list);
	}

	final void dispatchSorted(ArrayList items) {
		handler.handleEvents(items);
	}
}
