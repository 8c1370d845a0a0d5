package api;

import androidx.fragment.app.FragmentActivity;

import app.ads.ResultCallback;

/**
 * Execute sync and parse users contacts on thread
 */
public final class RequestTask implements Runnable {

    public final int mode;
    public final FragmentActivity activity;
    public final long timestamp;
    public final ResultCallback callback;

    public RequestTask(FragmentActivity activity, long timestamp, ResultCallback callback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.timestamp = timestamp;
        this.callback = callback;

    }

    @Override
    public void run() {
        // Both modes use ContactSync; they differ in how errors reach the callback.
        switch (mode) {
            case 0:
                final FragmentActivity activity = this.activity;
                final long timestamp = this.timestamp;
                final ResultCallback callback = this.callback;
                try {
                    ContactSync sync = new ContactSync(activity, timestamp);
                    int code = sync.execute();

                    Object contacts = null;
                    // Contacts are parsed only on code 0; otherwise the callback gets the code
                    // with null.
                    if (code == 0) {
                        contacts = sync.parseContacts(activity);
                    }
                    callback.onResult(code, contacts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                final FragmentActivity activity1 = this.activity;
                final long timestamp1 = this.timestamp;
                final ResultCallback callback1 = this.callback;
                try {
                    ContactSync request = new ContactSync(activity1, timestamp1);
                    int code = request.execute();

                    if (code == 0) {
                        Object parseContacts = request.parseContacts(activity1);

                        callback1.onResult(code, parseContacts);
                        // Return skips the null-result callback below.
                        return;
                    }
                    callback1.onResult(code, null);
                } catch (Exception e) {
                    // Here an exception reports 888, unlike mode 0; a callback that throws is
                    // invoked again with 888.
                    callback1.onResult(888, null);
                    e.printStackTrace();
                }
                break;
        }

    }

}
