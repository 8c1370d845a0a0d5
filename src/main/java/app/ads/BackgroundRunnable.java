package app.ads;

import android.content.Context;

import badge.BadgeUpdater;
import tasks.TimedTask;

/**
 * Background work of the session: kind 1 refreshes the launcher badge with the unread count
 * (at most 99), kind 2 runs a task that waited for the login.
 */
public final class BackgroundRunnable implements Runnable {
	private final Object target;
	private final int kind;

	public BackgroundRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 1: {
				Context context = (Context) target;
				int unread = Math.min(ChatStore.countUnread(context.getContentResolver()), 99);
				BadgeUpdater.updateBadge(context.getApplicationContext(), unread);
				return;
			}
			case 2:
				((TimedTask) target).run();
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
