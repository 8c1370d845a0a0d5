// Stand-in for the call screen's video sink (part of the app's WebRTC renderer fork, absent): routes a
// feed to the renderer it is pointed at; no frames flow here.
package y1;

public class VideoSink {
    private Object target;

    public synchronized void setTarget(Object target) {
        this.target = target;
    }
}
