// Stand-in for com.tencent.qgame.animplayer.AnimView (Tencent VAP animation player, not served). It does not
// decode the video (no hardware decoder here): a readable file "plays" as an empty animation, so the
// listener hears config-ready, start, complete and destroy, in that order, on the main thread; a missing or
// unreadable file is reported through onFailed, as the real player does.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;

import java.io.File;

public class AnimView extends FrameLayout {
    public static final int REPORT_ERROR_TYPE_FILE_ERROR = 10007;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IAnimListener animListener;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(final File file) {
        final IAnimListener listener = animListener;
        if (file == null || !file.isFile() || !file.canRead()) {
            if (listener != null) {
                main.post(() -> listener.onFailed(REPORT_ERROR_TYPE_FILE_ERROR, "0x7 file can't read"));
            }
            return;
        }
        running = true;
        main.post(() -> {
            AnimConfig config = new AnimConfig();
            if (listener != null && !listener.onVideoConfigReady(config)) {
                running = false;
                return;
            }
            if (listener != null) {
                listener.onVideoStart();
                listener.onVideoComplete();
            }
            running = false;
            if (listener != null) {
                listener.onVideoDestroy();
            }
        });
    }

    public void stopPlay() {
        running = false;
    }
}
