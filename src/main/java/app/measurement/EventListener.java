/*
 * Callback that receives one event with a timestamp, request bundle, access token and id.
 */
package app.measurement;

import android.os.Bundle;

public interface EventListener {
    void onEvent(long timestamp, Bundle requestBundle, String accessToken, String id);
}
