package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzaj;

import safeparcel.ParcelReader;

public final class BundleWrapperCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            if (((char) header) != '\u0001') {
                ParcelReader.skipField(header, parcel);
            } else {
                bundle = ParcelReader.readBundle(header, parcel);
            }
        }
        ParcelReader.ensureAtEnd(end, parcel);
        return new zzaj(bundle);
    }

    @Override // android.os.Parcelable$Creator
    public final Object[] newArray(int i) {
        return new zzaj[i];
    }
}
