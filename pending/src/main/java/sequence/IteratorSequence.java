/*
 * Presents one iterator as a sequence; every iterator() call hands back that same,
 * already-advancing iterator.
 */
package sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {
   final Iterator source;

   public IteratorSequence(Iterator source) {
      this.source = source;
   }

   @Override
   public Iterator<Object> iterator() {
      return this.source;
   }
}
