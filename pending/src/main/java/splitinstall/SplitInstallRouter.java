/*
 * Forwards each ProfileLoadCallback call to one of two backends, chosen again on every call: the
 * alternative backend when the selector value is non-null, otherwise the default one. Because of
 * the ternary, get is called only on the backend that was chosen.
 */
package splitinstall;

import com.google.android.gms.tasks.Task;

import core.LazyValue;

import java.util.Set;

final class SplitInstallRouter implements ProfileLoadCallback {
  private final LazyValue defaultService;
  private final LazyValue altService;
  private final LazyValue overrideSelector;

  SplitInstallRouter(LazyValue defaultService, LazyValue altService, LazyValue overrideSelector) {
    this.defaultService = defaultService;
    this.altService = altService;
    this.overrideSelector = overrideSelector;
  }

  @Override
  public final Set<String> getInstalledLanguages() {
    ProfileLoadCallback backend = overrideSelector.get() != null
        ? (ProfileLoadCallback) altService.get()
        : (ProfileLoadCallback) defaultService.get();
    return backend.getInstalledLanguages();
  }

  @Override
  public final Task<Integer> startRequest(ItemLongClickListener request) {
    ProfileLoadCallback backend = overrideSelector.get() != null
        ? (ProfileLoadCallback) altService.get()
        : (ProfileLoadCallback) defaultService.get();
    return backend.startRequest(request);
  }
}
