/*
 * Binder interface listing the operations that MeasurementStub.y1 unpacks from incoming
 * transactions and dispatches. Most methods take a zzo alongside their payload. The list-returning
 * methods have their results written back to the caller as typed lists.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzbf;
import com.google.android.gms.measurement.internal.zzo;
import com.google.android.gms.measurement.internal.zzon;

import java.util.List;

public interface MeasurementService extends IInterface {
    void logEventOnService(zzbf event, zzo info);

    void setUserProperty(zzon property, zzo info);

    void unregisterApp(zzo info);

    void registerApp(zzo info);

    byte[] getEventBytes(zzbf event, String str1);

    /**
     * Arguments arrive as a long followed by three strings, read in that order by transaction 10.
     */
    void logTimedEvent(long time, String str1, String str2, String str3);

    String getAppInstanceId(zzo info);

    void addConditionalUserProperty(zzae conditionalProperty, zzo info);

    List getTriggeredEvents(Bundle bundle, zzo info);

    /**
     * The boolean travels as an int, read after the two strings and before the zzo.
     */
    List<zzon> getUserPropertiesForApp(String str1, String str2, boolean flag, zzo info);

    void disableAnalytics(zzo info);

    void logEvent(Bundle bundle, zzo info);

    void resetAppData(zzo info);

    void beginSession(zzo info);

    zzaj fetchAppInfo(zzo info);

    List<zzae> getConditionalUserProperties(String str1, String str2, zzo info);

    void startSession(zzo info);

    List<zzae> getConditionalUserPropertiesById(String str1, String str2, String str3);

    void resetMeasurement(zzo info);

    List<zzon> queryUserProperties(String str1, String str2, String str3, boolean flag);
}
