// Stand-in for org.webrtc.AHAGlRectDrawer (the app's fork of WebRTC's GlRectDrawer, absent from the sources):
// there is no GL here, so it draws nothing.
package org.webrtc;

public class AHAGlRectDrawer implements RendererCommon.GlDrawer {
    @Override
    public void release() {
    }
}
