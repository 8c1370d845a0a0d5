package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzbe;
import com.google.android.gms.measurement.internal.zzbf;

import safeparcel.ParcelReader;

public final class EventCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        long time = 0;
        String str = null;
        zzbe params = null;
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            char field = (char) header;
            if (field == '\u0002') {
                str = ParcelReader.readString(header, parcel);
            } else if (field == '\u0003') {
                params = ParcelReader.readParcelable(parcel, header, zzbe.CREATOR);
            } else if (field == '\u0004') {
                str2 = ParcelReader.readString(header, parcel);
            } else if (field != '\u0005') {
                ParcelReader.skipField(header, parcel);
            } else {
                time = ParcelReader.readLong(header, parcel);
            }
        }
        ParcelReader.ensureAtEnd(end, parcel);
        return new zzbf(str, params, str2, time);
    }

    @Override // android.os.Parcelable$Creator
    public final Object[] newArray(int i) {
        return new zzbf[i];
    }
}
