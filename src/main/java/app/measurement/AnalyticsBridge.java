/*
 * Interface exposing analytics operations. It covers reading ids, the current screen and a
 * timestamp. It also covers logging events tagged with an origin, setting the user id and event
 * parameters, and querying conditional events and user properties.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AnalyticsBridge {
    void clearUserId(String origin);

    String getAppInstanceId();

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    long getTimestamp();

    void logEventInternal(String origin, String s, Bundle args);

    void setDefaultEventParameters(Bundle params);

    void setConditionalEventParams(String origin, String name, Bundle params);

    void setUserId(String origin);

    List<Bundle> getConditionalEvents(String origin, String s);

    Map<String, Object> getUserProperties(String origin, String s, boolean includeInternalProperties);

    int getMaxUserProperties(String origin);
}
