/*
 * Pairs a Deferred with a value that await returns. await registers an AwaitResolver, built with
 * the completer and the Deferred, as a completion handler, then returns result at once without
 * waiting. The cast in await requires the Deferred to be a JobBase.
 */
package futures;

import jobs.Deferred;
import jobs.JobBase;

public final class DeferredHolder {

  public final Deferred deferred;
  public final Object result;

  public DeferredHolder(final Deferred deferred, final Object result) {
    this.deferred = deferred;
    this.result = result;
  }

  public final Object await(androidx.concurrent.futures.c_2.a_2 completer) {
    final Deferred d = this.deferred;
    AwaitResolver resolver = new AwaitResolver(completer, d);
    ((JobBase) d).invokeOnCompletion(resolver);
    return this.result;
  }
}
