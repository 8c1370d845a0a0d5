package cache;

import java.security.MessageDigest;

import core.Pool;
import load.Key;
import pool.FactoryPools;
import pool.StateVerifier;
import util.LruCache;
import util.Util;

/**
 * Maps keys to hex SHA-256 strings for disk entry names, keeping recent results in an LRU of size
 * 1000.
 */
public final class SafeKeyGenerator {
  private final LruCache<Key, String> loadCache = new LruCache<>(1000);
  /**
   * Up to 10 digests are kept for reuse across threads.
   */
  private final Pool<PoolableDigest> digestPool =
      FactoryPools.threadSafe(
          10,
          new DigestPoolFactory());

  public String getSafeKey(Key key) {
    String safeKey;
    // Only cache access is locked; hashing runs outside so threads don't queue behind one digest.
    synchronized (loadCache) {
      safeKey = loadCache.get(key);
    }
    if (safeKey == null) {
      Object acquired = digestPool.acquire();
      com.google.firebase.b_2.j(acquired, "Argument must not be null");
      PoolableDigest poolableDigest = (PoolableDigest) acquired;
      try {
        MessageDigest messageDigest = poolableDigest.messageDigest;
        key.updateDiskCacheKey(messageDigest);
        // digest() also resets the MessageDigest, so it is clean when returned to the pool.
        safeKey = Util.bytesToHex(messageDigest.digest());
      } finally {
        // Released in finally so a throwing key doesn't keep a digest out of the pool.
        digestPool.release(poolableDigest);
      }
    }
    synchronized (loadCache) {
      loadCache.put(key, safeKey);
    }
    return safeKey;
  }

  static final class PoolableDigest implements FactoryPools.Poolable {
    final MessageDigest messageDigest;
    private final StateVerifier stateVerifier = StateVerifier.newInstance();

    PoolableDigest(MessageDigest messageDigest) {
      this.messageDigest = messageDigest;
    }

    @Override
    public StateVerifier getVerifier() {
      return stateVerifier;
    }
  }
}
