package callflow;

import androidx.activity.result.ActivityResultCallback;

import app.torvavik.hi.videochat.MoxiActivity;

/**
 * Answer to the BLUETOOTH_CONNECT request: the call goes on either way (audio then stays on the
 * phone's own route when refused) with the call permission checks.
 */
public final class BluetoothPermissionResultHandler implements ActivityResultCallback<Boolean> {
    private final MoxiActivity activity;

    public BluetoothPermissionResultHandler(MoxiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        MoxiActivity.onBluetoothPermissionResult(activity);
    }
}
