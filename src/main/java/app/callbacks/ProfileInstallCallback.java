/*
 * AnimView listener that acts only on video completion, posting a runnable built from the holder's
 * text field and the value 10 onto the holder's activity UI thread; the other callbacks do
 * nothing, and onVideoConfigReady accepts every config by returning true.
 */
package app.callbacks;

final class ProfileInstallCallback implements com.tencent.qgame.animplayer.inter.IAnimListener {
    final GotMatchTarget holder;

    ProfileInstallCallback(GotMatchTarget holder) {
        this.holder = holder;
    }

    @Override
    public final void onVideoComplete() {
        GotMatchTarget holder = this.holder;
        holder.activity.runOnUiThread(new androidx.profileinstaller.g_2(holder.text, 10));
    }

    @Override
    public final void onVideoDestroy() {

    }

    @Override
    public final void onFailed(int i, String str) {

    }

    @Override
    public final void onVideoStart() {

    }

    @Override
    public final boolean onVideoConfigReady(com.tencent.qgame.animplayer.AnimConfig config) {
        return true;
    }

    @Override
    public final void onVideoRender(int i, com.tencent.qgame.animplayer.AnimConfig config) {

    }

}
