package splitinstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Feature modules of this app. A module counts as installed when the APK carries it as a split or
 * when its entry class is present in the build; nothing is downloaded.
 */
public final class WorkManagerHandle {

    /** Module name to the class that only that module holds. */
    private static final Map<String, String> MODULE_ENTRIES = new HashMap<>();

    static {
        MODULE_ENTRIES.put("videochat", "app.torvavik.hi.videochat.SoloReceivingActivity");
    }

    private final Context context;

    WorkManagerHandle(Context context) {
        this.context = context;
    }

    public Set<String> getInstalledModules() {
        final Set<String> installed = new HashSet<>();
        final ApplicationInfo info = context.getApplicationInfo();
        if (info != null && info.splitNames != null) {
            Collections.addAll(installed, info.splitNames);
        }
        for (Map.Entry<String, String> e : MODULE_ENTRIES.entrySet()) {
            try {
                Class.forName(e.getValue(), false, context.getClassLoader());
                installed.add(e.getKey());
            } catch (ClassNotFoundException ignored) {
                // not part of this build
            }
        }
        return installed;
    }

    /**
     * Returns true when every requested module is already installed. Modules missing from the
     * build cannot be fetched here, so the request then fails with false.
     */
    public boolean startInstall(WorkRequestFactory request) {
        return getInstalledModules().containsAll(request.getModuleNames());
    }
}
