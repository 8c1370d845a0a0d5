package cache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import engine.Resource;
import engine.ResourceRemovedListener;
import load.Key;
import util.LruCache;

public final class MemoryCache extends LruCache<Key, Resource<?>> {

  private ResourceRemovedListener listener;

  public MemoryCache(long size) {
    super(size);
  }

  @Override
  protected int sizeOf(Resource<?> resource) {
    // Null entries count as size 1, so they still use budget.
    return resource == null ? 1 : resource.getSize();
  }

  @Override
  protected void onItemEvicted(Key key, Resource<?> item) {
    // Only non-null evicted resources reach the listener; with no listener set, evictions are
    // silent.
    if (listener != null && item != null) {
      listener.onResourceRemoved(item);
    }
  }

  public void setListener(ResourceRemovedListener listener) {
    this.listener = listener;
  }

  @SuppressLint("InlinedApi")
  public void trimMemory(int level) {
    // Background or harsher levels empty the cache; UI hidden or running critical halve it; milder
    // levels do nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getMaxSize() / 2);
    }
  }

}
