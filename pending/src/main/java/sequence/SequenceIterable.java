/*
 * Adapts a Sequence to Iterable so for-each loops work; each iterator() call delegates to the
 * sequence's own iterator().
 */
package sequence;

import java.util.Iterator;

public final class SequenceIterable implements Iterable<Object>, od.a_2 {
   final Sequence sequence;

   public SequenceIterable(Sequence sequence) {
      this.sequence = sequence;
   }

   @Override
   public Iterator<Object> iterator() {
      return this.sequence.iterator();
   }
}
