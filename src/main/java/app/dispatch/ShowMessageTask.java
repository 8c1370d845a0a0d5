package app.dispatch;

import app.ads.ChatStore;

/**
 * Posted to the UI thread when a login request has answered (kind 3: the full login screen,
 * kind 4: the instant one): the wait dialog shown while it ran is closed.
 */
public final class ShowMessageTask implements Runnable {
	private final int kind;

	public ShowMessageTask(int kind) {
		this.kind = kind;
	}

	@Override
	public void run() {
		ChatStore.dismissWaitDialog();
	}
}
