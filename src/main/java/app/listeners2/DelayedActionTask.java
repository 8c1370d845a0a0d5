package app.listeners2;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * Runs an action on a SmileyViewModel.
 *
 *   - kind 0: calls SmileyViewModel.addSmiley(target, payload)
 *   - any other kind: calls SmileyViewModel.removeRecent(target, payload)
 */
public final class DelayedActionTask implements Runnable {

	public final SmileyPanel.SmileyViewModel target;
	public final String payload;
	public final int kind;

	/**
	 * @param model    The SmileyViewModel instance this task operates on.
	 * @param item     The smiley or item identifier to add/remove.
	 * @param kind     0 = add smiley, otherwise remove recent item.
	 */
	public DelayedActionTask(SmileyPanel.SmileyViewModel model, String item, int kind) {
		this.kind = kind;
		this.target = model;
		this.payload = item;
	}

	/**
	 * Any kind other than 0 removes, so an unexpected kind value removes instead of adding.
	 */
	@Override
	public final void run() {
		// Runs on whichever thread posts or executes this task.
		switch (this.kind) {
			case 0 -> SmileyPanel.SmileyViewModel.addSmiley(this.target, this.payload);
			default -> SmileyPanel.SmileyViewModel.removeRecent(this.target, this.payload);
		}
	}
}
