/*
 * A Glide Resource that holds one non-null object, reports its runtime class and a fixed size, and
 * frees nothing on recycle.
 */
package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class WrappedResource<T> implements Resource<T> {
    protected final T data;

    public WrappedResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    // Nothing to release for a plain wrapped object
    @Override
    public void recycle() {
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // This is the runtime class of data, which can be a subclass of T.
        return (Class<T>) this.data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        // Every wrapped object counts as size 1, whatever its real memory use.
        return 1;
    }
}
