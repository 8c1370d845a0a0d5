package badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Launcher icon badge with the unread count, sent as the BADGE_COUNT_UPDATE broadcast that
 * launchers supporting count badges listen for.
 */
public final class BadgeUpdater {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUpdater() {
    }

    /** The badge is available when the app has a launcher entry to badge. */
    public static boolean isEnabled(Context context) {
        return launcherComponent(context) != null;
    }

    /** Sets the launcher badge to count; 0 clears it. */
    public static void updateBadge(Context context, int count) {
        final ComponentName component = launcherComponent(context);
        if (component == null) {
            return;
        }
        final Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    private static ComponentName launcherComponent(Context context) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
