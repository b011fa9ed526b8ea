/*
 * Keeps one value in a field for the life of the instance, optionally in front of another loader.
 * Nothing clears it, so once a value is stored, load keeps returning it.
 */
package unnamed;

import android.content.Context;

public class MemoryCache<T> extends CacheLoader<T> {

    private T value;

    public MemoryCache() {
        this(null);
    }

    public MemoryCache(Loader<T> delegate) {
        super(delegate);
    }

    @Override
    protected T read(Context context) {
        return value;
    }

    @Override
    protected void write(Context context, T value) {
        this.value = value;
    }
}
