/*
 * Wraps an androidx Pools.Pool so acquire never comes back empty: when the inner pool has nothing,
 * the factory builds a new object. On release, a Poolable object's ReleaseTracker is marked
 * released and the resetter runs before the object is offered back to the inner pool. On acquire
 * the mark is cleared, so throwIfReleased fails only between release and the next acquire.
 * createSynchronizedPool builds pools of Poolable items with a resetter that does nothing.
 * createListPool builds pools of ArrayLists that are cleared on release. Both use
 * SynchronizedPool, so acquire and release can be called from several threads.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every element type because reset ignores its argument.
     */
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {

        }
    };


    private static <T extends Poolable> Pools.Pool<T> attachDefaultResetter(@NonNull Pools.Pool<T> pool,
                                                                            @NonNull Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool,
                                                @NonNull Factory<T> factory,
                                                @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }


    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) noOpResetter;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull Factory<T> factory) {
        return attachDefaultResetter(new Pools.SynchronizedPool<T>(size), factory);
    }


    // 对外提供默认大小为20的列表池
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // The pool holds up to 20 idle lists; beyond that, released lists aren't kept.
        return createListPool(20);
    }

    // 创建一个列表池，支持泛型
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return FactoryPools.createPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new FactoryPools.Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means a reacquired list always starts empty.
                        object.clear();
                    }
                });
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T its);
    }

    public interface Poolable {
        @NonNull
        ReleaseTracker getReleaser();
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool,
                    @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T its = pool.acquire();
            if (its == null) {
                its = factory.create();
                // The class name is logged only when VERBOSE is enabled for the "FactoryPools"
                // tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + its.getClass());
                }
            }
            // Clears the released mark on reused and freshly built objects alike, so the holder
            // can use them.
            if (its instanceof Poolable) {
                ((Poolable) its).getReleaser().setReleased(false);
            }
            return its;
        }

        @Override
        public boolean release(@NonNull T its) {
            if (its instanceof Poolable) {
                ((Poolable) its).getReleaser().setReleased(true);
            }
            // The reset happens before the object goes back, so no later acquirer sees the old
            // contents.
            resetter.reset(its);
            // Returns the inner pool's answer; when the pool is already full, the object is
            // dropped even though it has been reset and marked released.
            return pool.release(its);
        }
    }



}
