package app.cache;

import app.load.DataSource;
import app.load.EncodeStrategy;

/**
 * Decides which data may be decoded from and written to the disk cache.
 */
public abstract class CacheStrategy {
  /** Caches nothing. */
  public static final CacheStrategy NONE = new CacheStrategy() {
    // Every query returns false, so nothing is read from or written to the disk cache.
    @Override
    public boolean decodeCachedResource() {
      return false;
    }

    @Override
    public boolean decodeCachedData() {
      return false;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
      return false;
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
      return false;
    }
  };

  /** Writes retrieved data to the disk cache, but not decoded resources. */
  public static final CacheStrategy DATA = new CacheStrategy() {
    @Override
    public boolean decodeCachedResource() {
      return false;
    }

    @Override
    public boolean decodeCachedData() {
      return true;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
      // Data that came from the data disk cache or from memory is not written again; every other
      // source is.
      return (dataSource != DataSource.DATA_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE);
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
      // Decoded resources are never written under this strategy, whatever their source.
      return false;
    }
  };

  /** Writes decoded resources to the disk cache, but not the retrieved data. */
  public static final CacheStrategy RESOURCE = new CacheStrategy() {
    @Override
    public boolean decodeCachedResource() {
      return true;
    }

    @Override
    public boolean decodeCachedData() {
      return false;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
      // Raw data is never written under this strategy.
      return false;
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
      // Resources already read from the resource disk cache or memory are not written again.
      return (dataSource != DataSource.RESOURCE_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE);
    }
  };

  /** Caches remote data as well as decoded resources. */
  public static final CacheStrategy ALL = new CacheStrategy() {
    @Override
    public boolean decodeCachedResource() {
      return true;
    }

    @Override
    public boolean decodeCachedData() {
      return true;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
      // Only remotely fetched data is written. Local, memory and disk-cached data are not.
      return  (dataSource == DataSource.REMOTE);
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
      // Same rule as RESOURCE: any source except the resource disk cache or memory.
      return (dataSource != DataSource.RESOURCE_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE);
    }
  };

  /** Caches remote data, and transformed resources from local data or from data cached under an alternate key. */
  public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
    @Override
    public boolean decodeCachedResource() {
      return true;
    }

    @Override
    public boolean decodeCachedData() {
      return true;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
      return dataSource == DataSource.REMOTE;
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
      // Both conditions must hold. For example, LOCAL with TRANSFORMED is cached, LOCAL with any
      // other encode strategy is not, and DATA_DISK_CACHE is cached only when the alternate-key
      // flag is true.
      return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE) || (dataSource == DataSource.LOCAL)) && encodeStrategy == EncodeStrategy.TRANSFORMED;
    }
  };

  /** Returns <code>true</code> if cached resources may be decoded. */
  public abstract boolean decodeCachedResource();

  /** Returns <code>true</code> if cached data may be decoded. */
  public abstract boolean decodeCachedData();

  /** Returns <code>true</code> if data from the given source may be written to the disk cache. */
  public abstract boolean isDataCacheable(DataSource dataSource);

  /** Returns <code>true</code> if a resource decoded from the given source may be written to the disk cache. */
  public abstract boolean isResourceCacheable(boolean isFromWrappedDataSource, DataSource dataSource, EncodeStrategy encodeStrategy);
}
