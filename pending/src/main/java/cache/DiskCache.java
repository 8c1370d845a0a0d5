package cache;

import java.io.File;

import load.Key;

public interface DiskCache {

  /**
   * Returning true keeps the written file; false discards it.
   */
  public interface Writer {
    boolean write(File file);
  }

  File get(Key key);

  void put(Key key, Writer writer);
}
