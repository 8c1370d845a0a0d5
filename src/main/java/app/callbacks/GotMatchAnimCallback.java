/*
 * Listens to the match animation that GotMatchInstantTarget starts. Only completion does anything:
 * it posts a LogoutRunnable, built from the owner's text and code 2, to the owner activity's UI
 * thread. onVideoConfigReady always returns true, and the other events are ignored.
 */
package app.callbacks;

import com.tencent.qgame.animplayer.AnimConfig;

import com.tencent.qgame.animplayer.inter.IAnimListener;

final class GotMatchAnimCallback implements IAnimListener {
    final GotMatchInstantTarget owner;

    GotMatchAnimCallback(GotMatchInstantTarget target) {
        owner = target;
    }

    @Override
    public final void onVideoComplete() {
        GotMatchInstantTarget owner = this.owner;
        owner.activity.runOnUiThread(new LogoutRunnable(owner.text, 2));
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void onFailed(int p0, String p1) {
    }

    @Override
    public final void onVideoDestroy() {
    }

    @Override
    public final boolean onVideoConfigReady(AnimConfig p0) {
        return true;
    }

    @Override
    public final void onVideoRender(int p0, AnimConfig p1) {
    }
}
