/*
 * Wraps a String-keyed LruCache whose total capacity is one eighth of the heap limit in KiB, with
 * each entry weighed by the subclass's cellSize.
 */
package com.sollavo.im.sdk.facotory;

import androidx.collection.LruCache;

public abstract class AbsLruCacheSupport<T> {

  private LruCache<String, T> mLruCache;

  protected AbsLruCacheSupport() {
    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // For example, a 268435456-byte heap limit gives 262144 KiB and a budget of 32768. The
    // cellSize results are summed against that budget, so they count in the same unit.
    int cacheSize = maxMemory / 8;
    mLruCache = new LruCache<String, T>(cacheSize) {

      @Override
      protected int sizeOf(String key, T value) {
        return cellSize(value);
      }

      @Override
      protected void entryRemoved(boolean evicted, String key, T oldValue,
          T newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
      }
    };
  }

  protected abstract int cellSize(T t);

  public void addValue(String key, T t) {
    mLruCache.put(key, t);
  }

  public T getValueByKey(String key) {
    return mLruCache.get(key);
  }
}
