package sequence;

import java.util.Iterator;

import nd.p_2;

/**
 * Every iterator() call builds a new iterator around the block.
 */
public final class GeneratorSequence implements Sequence<Object> {
   final p_2 block;

   public GeneratorSequence(p_2 block) {
      this.block = block;
   }

   @Override
   public Iterator<Object> iterator() {
      p_2 block = this.block;
      SequenceBuilderIterator<Object> iterator = new SequenceBuilderIterator<>();
      // the iterator serves both as the builder receiver and as the completion
      iterator.setNextRunnable(a2.a_2.s(iterator, iterator, block));
      return iterator;
   }
}
