package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the server stand-in running before the Application starts, so the app reads
 * the stand-in's settings; the stand-in and this package stay outside the sandbox, so the tests
 * and the app's start see one server.
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StandIn.server();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshStart.class;
    }

    /**
     * Each test starts the program as a new process would, though all run in one: FileProvider's
     * static cache of folders starts empty (each test has its own folders), and the media hosts
     * are as the settings give them.
     */
    public static class FreshStart extends DefaultTestLifecycle {
        @Override
        public void beforeTest(java.lang.reflect.Method method) {
            try {
                java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.beforeTest(method);
        }

        /**
         * The Application puts the scheme in front of the media hosts when it starts, once per
         * process; the next test's Application starts in the same process, so they lose it again.
         */
        @Override
        public void afterTest(java.lang.reflect.Method method) {
            super.afterTest(method);
            app.ads.ServerUrls.cloudfrontHost = app.ads.ServerUrls.cloudfrontHost.replaceFirst("^https?://", "");
            app.ads.ServerUrls.cloudfrontHostAlt = app.ads.ServerUrls.cloudfrontHostAlt.replaceFirst("^https?://", "");
            app.ads.ServerUrls.s3Host = app.ads.ServerUrls.s3Host.replaceFirst("^https?://", "");
            app.ads.ServerUrls.mediaSpPath = app.ads.ServerUrls.mediaSpPath.replaceFirst("^https?://", "");
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquireClass(StandIn.class.getName())
                .build();
    }
}
