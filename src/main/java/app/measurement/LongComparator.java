/*
 * Comparator ordering Long values ascending via Long.compare; a null argument throws
 * NullPointerException when unboxed.
 */
package app.measurement;

import java.util.Comparator;

public final class LongComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        Long l = (Long) lhs;
        Long l2 = (Long) rhs;
        return Long.compare(l, l2);
    }
}
