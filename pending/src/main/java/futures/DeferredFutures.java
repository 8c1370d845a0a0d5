package futures;

import concurrent.PendingFuture;

import jobs.Deferred;

/**
 * Creates a future that completes together with a Deferred.
 */
public final class DeferredFutures {

  public static PendingFuture asListenableFuture(final Deferred deferred) {
    // The string passed here is what the holder's await returns.
    return androidx.concurrent.futures.c_2.a(new DeferredHolder(deferred, "Deferred.asListenableFuture"));
  }
}
