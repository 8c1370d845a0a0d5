package app.callbacks;

import androidx.lifecycle.Observer;

import java.util.HashSet;

import match.MessageListFragment;
import match.MessageListFragment2;

/**
 * Observer that hands a changed value to a conversation-list adapter; kind selects the value.
 * Kind 2: the set of super-like ids from the matches; kind 4: the same for MessageListFragment2.
 */
public final class AdapterUpdateObserver implements Observer<Object> {

    private final Object target;
    private final int kind;

    public AdapterUpdateObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 2:
                ((MessageListFragment.MessageAdapter) target).submitSuperLikes((HashSet) o);
                return;
            case 4:
                ((MessageListFragment2.MessageAdapter) target).postSuperLikes((HashSet) o);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
