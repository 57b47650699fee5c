package pools;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pools that create an object when empty and reset each object as it is released.
 */
public abstract class FactoryPools {
    private static final Resetter NO_OP_RESETTER = new Resetter() {
        public void reset(Object object) {}
    };

    public static Pools.Pool createPool(int size, Factory factory) {
        // SynchronizedPool lets several threads acquire and release; size caps how many idle
        // objects are kept, not how many exist.
        Pools.Pool pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, factory);
    }

    /**
     * Returns a pool of {@link ArrayList}s holding at most 20 lists.
     */
    public static Pools.Pool createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Returns a pool of {@link ArrayList}s that are cleared when released.
     *
     * @param size The maximum number of lists held in the pool.
     */
    public static Pools.Pool createListPool(int size) {
        return newFactoryPool(new Pools.SynchronizedPool<>(size), new Factory() {
            public List create() {
                return new ArrayList<>();
            }
        }, new Resetter() {
            public void reset(List list) {
                list.clear();
            }

            // Bridges the Resetter signature to the List overload, since release passes every
            // object here as a plain Object.
            public void reset(Object object) {
                this.reset((List) object);
            }
        });
    }

    /**
     * Wraps a pool with the given factory and a resetter that does nothing.
     */
    private static Pools.Pool wrapPool(
            Pools.Pool pool,
            Factory factory) {
        return newFactoryPool(pool, factory, getNoOpResetter());
    }

    private static Pools.Pool newFactoryPool(Pools.Pool pool, Factory factory, Resetter resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    private static Resetter getNoOpResetter() {
        return NO_OP_RESETTER;
    }

    /**
     * Creates new objects when a pool is empty.
     */
    public interface Factory {
        /**
         * Return a new instance of the object.
         */
        Object create();
    }

    /**
     * Resets an object when it is released back to a pool.
     */
    public interface Resetter {
        void reset(Object o);
    }

    /**
     * An object whose released state is tracked while it is pooled.
     */
    public interface Poolable {
        ReleaseTracker getReleaseTracker();
    }

    private static final class FactoryPool implements Pools.Pool {
        private final Pools.Pool pool;
        private final Factory factory;
        private final Resetter resetter;

        FactoryPool(Pools.Pool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        public Object acquire() {
            Object result = pool.acquire();
            // An empty pool returns null, so a fresh object is made instead of failing.
            if (result == null) {
                Object createdObj = factory.create();
                result = createdObj;
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + createdObj.getClass());
                }
            }
            // Cleared on every acquire, reused or new, so throwIfReleased passes while the caller
            // holds it.
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getReleaseTracker().setReleased(false);
            }
            return result;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean release(Object instance) {
            // Marked released before the reset, so a holder that kept a reference fails its
            // throwIfReleased check.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getReleaseTracker().setReleased(true);
            }
            resetter.reset(instance);
            // Returns false when the pool is already full; the reset object is then just dropped.
            return pool.release(instance);
        }
    }
}
