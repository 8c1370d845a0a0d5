/*
 * A sequence that skips leading elements by returning a DropSequence.
 */
package sequence;

public interface DroppableSequence<T> extends Sequence<T> {
   DropSequence drop(int n);
}
