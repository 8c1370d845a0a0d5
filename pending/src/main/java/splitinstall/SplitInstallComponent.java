/*
 * Wires the split install object graph from one SplitInstallModule and exposes the result as a
 * ProfileLoadCallback. Each provider is built from the providers it depends on, and most are
 * wrapped with ProviderUtils.cached. The final value comes from a SplitInstallRouterFactory, whose
 * router picks on each call between the default backend and the local testing backend.
 */
package splitinstall;

import core.InstanceProvider;
import core.ProviderUtils;

import localtesting.LocalTestingBackendProvider;

final class SplitInstallComponent implements InstallComponent {
  private final InstanceProvider provider;

  SplitInstallComponent(SplitInstallModule source) {
    ComponentProvider contextSource = new ComponentProvider(source, 0);
    InstanceProvider appDetails = ProviderUtils.cached(new ModuleValueProvider(contextSource, 1));
    InstanceProvider sessionId = ProviderUtils.cached(new ModuleValueProvider(source, 0));
    InstanceProvider splitInstallBackend = ProviderUtils.cached(new DerivedProvider(contextSource, 0));
    InstanceProvider fileStorage = ProviderUtils.cached(new ComponentProvider(contextSource, 2));
    InstanceProvider internalStateReader = ProviderUtils.cached(new DefaultBackendProvider(
        appDetails, sessionId, splitInstallBackend, fileStorage));
    InstanceProvider compiledFactory = ProviderUtils.cached(new LocalTestingDirProvider(contextSource));
    // Unlike its neighbours, this provider is not wrapped with ProviderUtils.cached.
    DerivedProvider virtualBackend = new DerivedProvider(compiledFactory, 1);
    InstanceProvider localApkInstaller = ProviderUtils.cached(new LocalTestingBackendProvider(
        contextSource, compiledFactory, splitInstallBackend, virtualBackend));
    // Argument order matters: the router treats the third provider as its selector, so the local
    // testing backend is chosen only when the manifest names a local testing directory.
    InstanceProvider defaultBackendFactory = ProviderUtils.cached(new SplitInstallRouterFactory(
        internalStateReader, localApkInstaller, compiledFactory));
    this.provider = ProviderUtils.cached(new ComponentProvider(defaultBackendFactory, 1));
  }

  @Override
  public final ProfileLoadCallback getSplitInstallService() {
    return (ProfileLoadCallback) provider.get();
  }
}
