/*
 * An always-empty List of Directions behaving like SwipeEndAction: mutators do nothing, size
 * reports 0, isEmpty true, contains false and indexOf -1, while getters, iterators and sublists
 * give null.
 */
package app.torvavik.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import com.yuyakaido.android.cardstackview.Direction;

final class SwipeEndList implements List<Direction>
{
    public SwipeEndList() {
    }

    @Override
    public final void add(int location, Direction object) {
    }

    /**
     * Ignores the element and returns false, so nothing is ever stored.
     */
    @Override
    public final boolean add(Direction object) {
        return false;
    }

    @Override
    public final boolean addAll(int location, Collection<? extends Direction> collection) {
        return false;
    }

    @Override
    public final boolean addAll(Collection<? extends Direction> collection) {
        return false;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final boolean contains(Object object) {
        return false;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        return false;
    }

    /**
     * No bounds check: any index, negative included, yields null.
     */
    @Override
    public final Direction get(int location) {
        return null;
    }

    @Override
    public final int indexOf(Object object) {
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    /**
     * Yields null, so callers must not iterate this list with for-each, which would throw
     * NullPointerException.
     */
    @Override
    public final Iterator<Direction> iterator() {
        return null;
    }

    /**
     * Gives 0 whatever the argument, unlike indexOf's -1.
     */
    @Override
    public final int lastIndexOf(Object object) {
        return 0;
    }

    @Override
    public final ListIterator<Direction> listIterator() {
        return null;
    }

    @Override
    public final ListIterator<Direction> listIterator(int location) {
        return null;
    }

    @Override
    public final Direction remove(int location) {
        return null;
    }

    @Override
    public final boolean remove(Object object) {
        return false;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        return false;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        return false;
    }

    @Override
    public final Direction set(int location, Direction object) {
        return null;
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final List<Direction> subList(int start, int end) {
        return null;
    }

    @Override
    public final Object[] toArray() {
        return new Object[0];
    }

    /**
     * An empty list puts its terminating null at index 0 of the caller's array; an empty array has
     * no such slot, so it comes back as passed.
     */
    @Override
    public final <T> T[] toArray(T[] array) {
        if (array.length > 0) {
            array[0] = null;
        }
        return array;
    }
}
