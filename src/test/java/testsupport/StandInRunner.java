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
        return FreshFiles.class;
    }

    /**
     * Each test has its own file folders, while FileProvider keeps the folders of the first one it
     * met in a static cache: a test starts with that cache empty.
     */
    public static class FreshFiles extends DefaultTestLifecycle {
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
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquireClass(StandIn.class.getName())
                .build();
    }
}
