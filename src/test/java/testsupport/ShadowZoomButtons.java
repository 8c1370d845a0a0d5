package testsupport;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform's zoom buttons under the test host, whose framework layout for them has no
 * controls: buttons that are never shown, so the picture viewer zooms by its gestures.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons {
    private boolean visible;

    @Implementation
    protected void __constructor__(View ownerView) {
    }

    @Implementation
    protected void setZoomSpeed(long speed) {
    }

    @Implementation
    protected void setAutoDismissed(boolean autoDismiss) {
    }

    @Implementation
    protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
