package cache;

import java.io.File;

import load.Key;

/**
 * Caches nothing: every lookup misses and every put is dropped.
 */
public final class NullDiskCache implements DiskCache {

  @Override
  public File get(Key key) {
    return null;
  }

  @Override
  public void put(Key key, Writer writer) {
  }
}
