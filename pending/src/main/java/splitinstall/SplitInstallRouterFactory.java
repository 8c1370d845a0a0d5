/*
 * Builds a new SplitInstallRouter on each get, wrapping the three providers with
 * ProviderUtils.lazy in the order default backend, alternative backend, selector; swapping
 * arguments changes which backend the router picks.
 */
package splitinstall;

import core.InstanceProvider;
import core.ProviderUtils;

public final class SplitInstallRouterFactory implements InstanceProvider {
    private final InstanceProvider first;
    private final InstanceProvider second;
    private final InstanceProvider third;

    public SplitInstallRouterFactory(InstanceProvider internalStateReader, InstanceProvider localApkInstaller, InstanceProvider compiledFactory) {
        this.first = internalStateReader;
        this.second = localApkInstaller;
        this.third = compiledFactory;
    }

    @Override
    public final Object get() {
        return new SplitInstallRouter(ProviderUtils.lazy(this.first), ProviderUtils.lazy(this.second), ProviderUtils.lazy(this.third));
    }
}
