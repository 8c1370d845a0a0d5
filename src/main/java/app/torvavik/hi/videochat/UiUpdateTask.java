package app.torvavik.hi.videochat;

import android.util.SparseArray;
import android.view.View;

import org.webrtc.AHASurfaceViewRenderer;

import y1.CallEvent;

/**
 * A view update on the screen's thread. With refresh, the renderer now showing the given side (true
 * the other side) gets that side's kept effect again after a swap; otherwise the small picture shows
 * (true) or hides.
 */
final class UiUpdateTask implements Runnable {
    private final MoxiChatActivity activity;
    private final boolean side;
    private final boolean refresh;

    UiUpdateTask(MoxiChatActivity activity, boolean side, boolean refresh) {
        this.activity = activity;
        this.side = side;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        AHASurfaceViewRenderer pip = MoxiChatActivity.getPipRenderer(activity);
        if (!refresh) {
            if (pip != null) pip.setVisibility(side ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        SparseArray kept = MoxiChatActivity.getRemoteRenderers(activity);
        if (side && kept != null && kept.get(0) != null) {
            boolean swapped = MoxiChatActivity.isFeedsSwapped(activity);
            AHASurfaceViewRenderer remote = swapped ? pip : MoxiChatActivity.getFullscreenRenderer(activity);
            if (remote != null) remote.updateShader(((CallEvent) kept.get(0)).getEffect());
        }
    }
}
