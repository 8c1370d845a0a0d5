/*
 * Receiving side of the MeasurementService binder interface. y1 switches on the transaction code
 * and reads that call's arguments from data, using s0_2.a with each Parcelable type's CREATOR. It
 * calls s0_2.e on data once the arguments are read, then invokes the matching method on this
 * object cast to a2_2. Finally it writes a no-exception header and any result into reply. Because
 * of the cast, the runtime object must be an a2_2, or every handled call throws
 * ClassCastException.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.t0_2;
import com.google.android.gms.measurement.internal.a2_2;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzbf;
import com.google.android.gms.measurement.internal.zzo;
import com.google.android.gms.measurement.internal.zzon;

import java.util.ArrayList;
import java.util.List;

public abstract class MeasurementStub extends t0_2 implements MeasurementService {
    @Override
    protected final boolean y1(int code, Parcel data, Parcel reply) {
        switch(code) {
            case 1: {
                // Every case reads its arguments in exactly the order the caller wrote them;
                // reading one out of order shifts every later read and corrupts the values.
                zzbf event = s0_2.a(data, zzbf.CREATOR);
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).logEventOnService(event, info);
                // The no-exception header must come before any result, because the caller reads
                // the exception status first and the value after it.
                reply.writeNoException();
                break;
            }
            case 2: {
                zzon property = s0_2.a(data, zzon.CREATOR);
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).setUserProperty(property, info);
                reply.writeNoException();
                break;
            }
            case 4: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).unregisterApp(info);
                reply.writeNoException();
                break;
            }
            case 5: {
                // Case 9 takes the same zzbf but only one string; this case reads two strings,
                // calls C1 and returns no value.
                zzbf event = s0_2.a(data, zzbf.CREATOR);
                String str1 = data.readString();
                String str2 = data.readString();
                s0_2.e(data);
                ((a2_2) this).C1(event, str1, str2);
                reply.writeNoException();
                break;
            }
            case 6: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).registerApp(info);
                reply.writeNoException();
                break;
            }
            case 7: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                // The boolean is sent as an int: 0 means false and any other value means true, so
                // a sent 2 yields true.
                boolean flag = true;
                if (data.readInt() == 0) {
                    flag = false;
                }
                s0_2.e(data);
                ArrayList list = ((a2_2) this).A1(info, flag);
                reply.writeNoException();
                // writeTypedList writes the element count and then each element; a null list is
                // written as a count of -1.
                reply.writeTypedList(list);
                break;
            }
            case 9: {
                zzbf event = s0_2.a(data, zzbf.CREATOR);
                String str = data.readString();
                s0_2.e(data);
                byte[] bytes = ((a2_2) this).getEventBytes(event, str);
                reply.writeNoException();
                // writeByteArray writes the length and then the bytes; a null array is written as
                // length -1.
                reply.writeByteArray(bytes);
                break;
            }
            case 10: {
                long time = data.readLong();
                String str1 = data.readString();
                String str2 = data.readString();
                String str3 = data.readString();
                s0_2.e(data);
                ((a2_2) this).logTimedEvent(time, str1, str2, str3);
                reply.writeNoException();
                break;
            }
            case 11: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                String appInstanceId = ((a2_2) this).getAppInstanceId(info);
                reply.writeNoException();
                reply.writeString(appInstanceId);
                break;
            }
            case 12: {
                zzae conditionalProperty = s0_2.a(data, zzae.CREATOR);
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).addConditionalUserProperty(conditionalProperty, info);
                reply.writeNoException();
                break;
            }
            case 13: {
                zzae conditionalProperty = s0_2.a(data, zzae.CREATOR);
                s0_2.e(data);
                ((a2_2) this).B1(conditionalProperty);
                reply.writeNoException();
                break;
            }
            // The order here is two strings, the boolean int, then the zzo, which differs from
            // case 7 where the zzo comes first.
            case 14: {
                String str1 = data.readString();
                String str2 = data.readString();
                int flags = s0_2.b;
                boolean flag = data.readInt() != 0;
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                List userPropertiesForApp = ((a2_2) this).getUserPropertiesForApp(str1, str2, flag, info);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesForApp);
                break;
            }
            case 15: {
                // Three strings, then the boolean int, and no zzo at all, unlike case 14.
                String str1 = data.readString();
                String str2 = data.readString();
                String str3 = data.readString();
                int flags = s0_2.b;
                boolean flag = data.readInt() != 0;
                s0_2.e(data);
                List queryUserProperties = ((a2_2) this).queryUserProperties(str1, str2, str3, flag);
                reply.writeNoException();
                reply.writeTypedList(queryUserProperties);
                break;
            }
            case 16: {
                String str1 = data.readString();
                String str2 = data.readString();
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                List conditionalUserProperties = ((a2_2) this).getConditionalUserProperties(str1, str2, info);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserProperties);
                break;
            }
            case 17: {
                // Three strings and no zzo, unlike case 16, which takes two strings plus a zzo.
                String str1 = data.readString();
                String str2 = data.readString();
                String str3 = data.readString();
                s0_2.e(data);
                List conditionalUserPropertiesById = ((a2_2) this).getConditionalUserPropertiesById(str1, str2, str3);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesById);
                break;
            }
            case 18: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).disableAnalytics(info);
                reply.writeNoException();
                break;
            }
            case 19: {
                Bundle bundle = s0_2.a(data, Bundle.CREATOR);
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).logEvent(bundle, info);
                reply.writeNoException();
                break;
            }
            case 20: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).beginSession(info);
                reply.writeNoException();
                break;
            }
            case 21: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                zzaj appInfo = ((a2_2) this).fetchAppInfo(info);
                reply.writeNoException();
                // A nullable result carries a presence int: a lone 0 for null, or 1 followed by
                // the object written with flag 1, the return-value write flag.
                if (appInfo == null) {
                    reply.writeInt(0);
                } else {
                    reply.writeInt(1);
                    appInfo.writeToParcel(reply, 1);
                }
                break;
            }
            case 24: {
                // Here the zzo is read before the Bundle, the reverse of cases 19 and 28.
                zzo info = s0_2.a(data, zzo.CREATOR);
                Bundle bundle = s0_2.a(data, Bundle.CREATOR);
                s0_2.e(data);
                List triggeredEvents = ((a2_2) this).getTriggeredEvents(bundle, info);
                reply.writeNoException();
                reply.writeTypedList(triggeredEvents);
                break;
            }
            case 25: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).resetAppData(info);
                reply.writeNoException();
                break;
            }
            case 26: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).startSession(info);
                reply.writeNoException();
                break;
            }
            case 27: {
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).resetMeasurement(info);
                reply.writeNoException();
                break;
            }
            case 28: {
                Bundle bundle = s0_2.a(data, Bundle.CREATOR);
                zzo info = s0_2.a(data, zzo.CREATOR);
                s0_2.e(data);
                ((a2_2) this).H1(bundle, info);
                reply.writeNoException();
                break;
            }
            default: {
                // Codes 3, 8, 22, 23 and any code outside 1 to 28 end up here.
                return false;
            }
        }
        return true;
    }

    public MeasurementStub(String descriptor) {
        super(descriptor);
    }
}
