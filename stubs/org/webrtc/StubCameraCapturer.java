// Part of the org.webrtc stand-in (WebRTC, not served): a capturer for a camera the device lists. It opens
// no camera and delivers no frames; it reports opening and closing to the events handler.
package org.webrtc;

final class StubCameraCapturer implements CameraVideoCapturer {
    private final String deviceName;
    private final CameraEventsHandler events;
    private boolean capturing;

    StubCameraCapturer(String deviceName, CameraEventsHandler events) {
        this.deviceName = deviceName;
        this.events = events;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
        if (events != null) {
            events.onCameraOpening(deviceName);
        }
    }

    @Override
    public void stopCapture() {
        if (capturing) {
            capturing = false;
            if (events != null) {
                events.onCameraClosed();
            }
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
