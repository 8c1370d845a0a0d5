/*
 * Presents another sequence with a transform applied lazily to each element. Each iterator() call
 * opens a fresh iterator on the wrapped sequence, hasNext forwards to it unchanged, and the
 * transform runs once per next call, so nothing is computed until elements are pulled.
 */
package sequence;

import java.util.Iterator;

public final class MappingSequence<T, R> implements Sequence<R> {
   private final Sequence<T> sequence;
   private final nd.l_2<T, R> transform;

   public MappingSequence(Sequence<? extends T> sequence, nd.l_2<? super T, ? extends R> transform) {
      this.sequence = (Sequence<T>) sequence;
      this.transform = (nd.l_2<T, R>) transform;
   }

   @Override
   public Iterator<R> iterator() {
      final class MappingIterator implements Iterator<R>, od.a_2 {
         /**
          * Created per MappingIterator, so separate iterations never share a position.
          */
         private final Iterator<T> iterator = MappingSequence.this.sequence.iterator();

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }

         @Override
         public R next() {
            return (R) MappingSequence.this.transform.invoke(this.iterator.next());
         }

         @Override
         public boolean hasNext() {
            return this.iterator.hasNext();
         }
      }
      return new MappingIterator();
   }
}
