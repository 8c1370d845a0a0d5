/*
 * Declares builder operations that yield one value or an iterator's values, each with a
 * continuation.
 */
package sequence;

import java.util.Iterator;

public abstract class SequenceBuilder<T> {
   public abstract void yield(ed.d_2 continuation, Object value);

   public abstract Object yieldAll(Iterator<? extends T> iterator, ed.d_2<? super bd.l_2> continuation);
}
