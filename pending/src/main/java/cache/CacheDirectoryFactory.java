package cache;

import android.content.Context;

/**
 * Holds only the context used for the directory getter.
 */
final class CacheDirectoryFactory implements DiskLruCacheFactory.CacheDirectoryGetter {
  final Context context;

  CacheDirectoryFactory(Context context) {
    this.context = context;
  }

}
