// Stand-in for org.webrtc.AHASurfaceViewRenderer (the app's fork of WebRTC's SurfaceViewRenderer with shader
// effects, absent from the sources). It shows no video; it keeps the settings the app makes (scaling,
// mirror, the current shader effect) so the call screen runs.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AHASurfaceViewRenderer extends SurfaceView {
    private EglBase.Context eglContext;
    private RendererCommon.GlDrawer drawer;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean hardwareScaler;
    private Object currentEffect;

    public AHASurfaceViewRenderer(Context context) {
        super(context);
    }

    public AHASurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.GlDrawer drawer, RendererCommon.RendererEvents events) {
        this.eglContext = sharedContext;
        this.drawer = drawer;
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        eglContext = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.hardwareScaler = enabled;
    }

    /** The shader effect last set with updateShader (null before any). */
    @SuppressWarnings("unchecked")
    public <E> E getCurrentEffect() {
        return (E) currentEffect;
    }

    public void updateShader(Object effect) {
        this.currentEffect = effect;
    }
}
