/*
 * Serves two roles from one stored source: create builds a SplitInstallComponent from a
 * SplitInstallModule, and get reads an optional local testing directory from the app manifest. The
 * source field is cast to SplitInstallModule in create and to ComponentProvider in get, so which
 * call works depends on how the instance was set up.
 */
package splitinstall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import core.InstanceProvider;

import java.io.File;

public final class LocalTestingDirProvider implements InstanceProvider {
    private Object source;

    public LocalTestingDirProvider() {
    }

    public LocalTestingDirProvider(ComponentProvider builder) {
        this.source = builder;
    }

    public void setModule(SplitInstallModule sourceBuilder) {
        this.source = sourceBuilder;
    }

    public InstallComponent create() {
        SplitInstallModule sourceBuilder = (SplitInstallModule) this.source;
        if (sourceBuilder == null) {
            throw new IllegalStateException(String.valueOf(SplitInstallModule.class.getCanonicalName()).concat(" must be set"));
        }
        return new SplitInstallComponent(sourceBuilder);
    }

    @Override
    public Object get() {
        Context context = ((ComponentProvider) this.source).getContext();
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
            BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData == null) {
                return null;
            }
            String path = metaData.getString("local_testing_dir");
            // The manifest value is resolved under the app's external files directory, and a
            // missing key gives null.
            return path != null ? new File(context.getExternalFilesDir(null), path) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
