/*
 * Function returning field b of its argument cast to zzno; non-zzno input throws
 * ClassCastException.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzno;

import java.util.function.Function;

public final class ValueExtractor implements Function {
    @Override
    public final Object apply(Object object) {
        return ((zzno) object).b;
    }
}
