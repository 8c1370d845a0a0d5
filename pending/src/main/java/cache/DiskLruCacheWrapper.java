package cache;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import disklrucache.DiskLruCache;
import load.Key;

public final class DiskLruCacheWrapper implements DiskCache {

  private static final String TAG = "DiskLruCacheWrapper";

  private final KeyLocker keyLocker = new KeyLocker();
  private final File directory;
  private final long maxSize;

  private final SafeKeyGenerator safeKeyGenerator;
  private DiskLruCache diskLruCache;

  /**
   * Opens lazily on first use, then reuses it; synchronized so concurrent first calls open a
   * single cache.
   */
  private synchronized DiskLruCache openCache() throws IOException {
    if (diskLruCache == null) {
      diskLruCache = DiskLruCache.open(directory, maxSize);
    }
    return diskLruCache;
  }

  @Deprecated
  protected DiskLruCacheWrapper(File directory) {
    this.directory = directory;
    // 250 × 1024 × 1024 bytes = 250 MiB.
    this.maxSize = 262144000L;
    this.safeKeyGenerator = new SafeKeyGenerator();
  }

  @Override
  public File get(Key key) {
    String safeKey = safeKeyGenerator.getSafeKey(key);
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      Objects.toString(key);
    }
    File result = null;
    // Any I/O failure is treated as a miss and yields null.
    try {
      final DiskLruCache.Value value = openCache().get(safeKey);
      if (value != null) {
        result = value.getFile();
      }
    } catch (IOException e) {
    }
    return result;
  }

  @Override
  public void put(Key key, Writer writer) {
    String safeKey = safeKeyGenerator.getSafeKey(key);
    // Per-key lock keeps two puts for one key from editing together; the finally block always
    // releases it.
    keyLocker.lock(safeKey);
    try {
      if (Log.isLoggable(TAG, Log.VERBOSE)) {
        Objects.toString(key);
      }
      try {
        DiskLruCache diskCache = openCache();
        DiskLruCache.Value current = diskCache.get(safeKey);
        // An existing entry wins and the writer is never invoked.
        if (current != null) {
          return;
        }

        DiskLruCache.Editor editor = diskCache.edit(safeKey);
        // Null means an edit on this key is still open even though this thread holds the key lock.
        if (editor == null) {
          throw new IllegalStateException("Had two simultaneous puts for: " + safeKey);
        }
        try {
          File file = editor.getFile();
          if (writer.write(file)) {
            editor.commit();
          }
        } finally {
          // Discards the partial file if the writer returned false or threw.
          editor.abortUnlessCommitted();
        }
      } catch (IOException e) {
      }
    } finally {
      keyLocker.unlock(safeKey);
    }
  }

}
