/*
 * Handles a finished plugin load in a loading dialog. It always dismisses the dialog first. Then,
 * when hosted outside AnimListActivity, it either opens AnimListActivity or returns dt as an OK
 * result and finishes the host.
 */
package app.listeners2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.chat.ActivityNavigator;
import app.chat.PluginLoader;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class ResultFinishObserver implements Observer {
	public final AnimListActivity.LoadAnimDialog fragment;
	public final boolean launchChat;
	public final String dt2;
	public final String dt;

	public ResultFinishObserver(AnimListActivity.LoadAnimDialog fragment, boolean launchNew, final String dt, final String dt2) {
		this.fragment = fragment;
		this.launchChat = launchNew;
		this.dt = dt;
		this.dt2 = dt2;
	}

	@Override
	public void onChanged(Object o) {
		PluginLoader data = (PluginLoader) o;
		AnimListActivity.LoadAnimDialog dialog = fragment;
		// Dismissing happens before any checks, so the dialog closes even when the activity is
		// gone.
		dialog.dismiss();
		FragmentActivity act = dialog.getActivity();
		// Nothing more happens if the fragment is detached (null activity) or if it already sits
		// in AnimListActivity.
		if (act != null && !(act instanceof AnimListActivity)) {
			if (launchChat) {
				Intent intent = new Intent(act, AnimListActivity.class);
				intent.putExtra("app.torvavik.dt", dt);
				intent.putExtra("app.torvavik.dt2", dt2);
				// The opened screen receives both dt and dt2, and its result comes back to the
				// host under request code 153.
				act.startActivityForResult(intent, 153);
				ActivityNavigator.applyOpenTransition(act);
			} else {
				Intent intent = new Intent();
				intent.putExtra("app.torvavik.dt", dt);
				// Only dt is returned in this branch; dt2 is not put into the result.
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
			}
		}
	}
}
