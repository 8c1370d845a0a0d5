package w8;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;

/** Prepares the process for calls once: the peer connection library's global set-up. */
public final class ProcessInit {
    private static boolean done;

    private ProcessInit() {
    }

    public static synchronized void init(Context context) {
        if (!done) {
            PeerConnectionFactory.initialize(context.getApplicationContext());
            done = true;
        }
    }
}
