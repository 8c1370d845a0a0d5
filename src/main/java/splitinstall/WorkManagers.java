package splitinstall;

import android.content.Context;

/** Entry point for the feature-module manager of this app. */
public final class WorkManagers {

    private WorkManagers() {
    }

    public static WorkManagerHandle create(Context context) {
        return new WorkManagerHandle(context.getApplicationContext());
    }
}
