/*
 * Looks up string resources by name within one package. The constructor fixes that package, taking
 * the given name unless it is null or empty, in which case it falls back to
 * getResourcePackageName2.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.torvavik.ui.R;


public final class ResourceHelper {
    private final Resources resources;
    private final String appPackage;

    public ResourceHelper(Context context, String str) {
        java.util.Objects.requireNonNull(context);
        Resources resources = context.getResources();
        this.resources = resources;
        if (TextUtils.isEmpty(str)) {
            this.appPackage = getResourcePackageName2(context);
        } else {
            this.appPackage = str;
        }
    }

    /**
     * Uses the package that owns R.string.common_google_play_services_unknown_issue in this
     * context's resources, or the context's own package name if that id is not found.
     */
    public static String getResourcePackageName2(Context context) {
        String resourcePackageName;
        try {
            resourcePackageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException unused) {
            resourcePackageName = context.getPackageName();
        }
        return resourcePackageName;
    }

    public final String getStringByName(String str) {
        int identifier = resources.getIdentifier(str, "string", appPackage);
        // getIdentifier returns 0 when no string of that name exists in the package, so an absent
        // name yields null rather than an exception.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException unused) {
            return null;
        }
    }
}
