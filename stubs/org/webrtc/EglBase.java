// Stand-in for org.webrtc.EglBase (WebRTC, not served): no EGL context is made; the object only stands for
// one, so renderers and the peer client can share it and release it.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private boolean released;
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                if (released) {
                    throw new RuntimeException("This object has been released");
                }
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
