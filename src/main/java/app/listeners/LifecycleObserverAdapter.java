package app.listeners;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Feeds a source into a MediatorLiveData. Kind 0: the value is passed on as it is. Kind 1: a new
 * search text starts the search at its first page, as {query, ""}.
 */
public final class LifecycleObserverAdapter implements Observer<Object> {
    private final MediatorLiveData target;
    private final int kind;

    public LifecycleObserverAdapter(MediatorLiveData target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        if (kind == 0) {
            target.setValue(value);
        } else if (kind == 1) {
            target.setValue(new String[]{(String) value, ""});
        }
    }
}
