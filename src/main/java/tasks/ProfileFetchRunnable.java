package tasks;

import android.app.Activity;
import android.content.Context;

import app.ads.ChatProfileCache;
import app.ads.UserProfileLoader;
import callbacks.ResultHandler;

/**
 * Fetches one profile on the shared executor. Kind 1 is UserProfileLoader's fetch, kind 2
 * ChatProfileCache's; both store the user and tell the listener.
 */
public final class ProfileFetchRunnable implements Runnable {
    private final Object loader;
    private final String id;
    private final Context context;
    private final ResultHandler listener;
    private final int kind;

    public ProfileFetchRunnable(Object loader, String id, Context context, ResultHandler listener, int kind) {
        this.loader = loader;
        this.id = id;
        this.context = context;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                UserProfileLoader.cacheProfile((UserProfileLoader) loader, id, context, listener);
                break;
            case 2:
                ChatProfileCache.cacheProfile((ChatProfileCache) loader, id, (Activity) context, listener);
                break;
        }
    }
}
