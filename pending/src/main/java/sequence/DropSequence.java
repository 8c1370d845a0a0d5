/*
 * Skips a fixed number of leading elements of another sequence, lazily: each iterator() call
 * starts a fresh source iterator and discards the prefix on the first hasNext or next call.
 */
package sequence;

import java.util.Iterator;

public final class DropSequence<T> implements Sequence<T>, DroppableSequence<T> {
   private final Sequence<T> source;
   private final int count;

   public DropSequence(Sequence<? extends T> source, int count) {
      this.source = (Sequence<T>) source;
      this.count = count;
      // Negative counts are rejected; zero passes every element through.
      if (count < 0) {
         throw new IllegalArgumentException(("count must be non-negative, but was " + count + '.').toString());
      }
   }

   @Override
   public Iterator<T> iterator() {
      final class DropIterator implements Iterator<T>, od.a_2 {
         private final Iterator<T> iterator;
         private int left;

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }

         @Override
         public T next() {
            // With a 5-element source and count 2, the first call discards elements 1 and 2, so
            // next returns 3.
            while(this.left > 0 && this.iterator.hasNext()) {
               this.iterator.next();
               --this.left;
            }

            return this.iterator.next();
         }

         @Override
         public boolean hasNext() {
            while(this.left > 0 && this.iterator.hasNext()) {
               this.iterator.next();
               --this.left;
            }

            return this.iterator.hasNext();
         }

         DropIterator(DropSequence<T> sequence) {
            this.iterator = sequence.source.iterator();
            this.left = sequence.count;
         }
      }
      return new DropIterator(this);
   }

   @Override
   public DropSequence drop(int n) {
      int total = this.count + n;
      // drop(2).drop(3) collapses to a drop of 5 from the source; a sum that overflows goes
      // negative and nests this sequence instead.
      return total < 0 ? new DropSequence<>(this, n) : new DropSequence<>(this.source, total);
   }
}
