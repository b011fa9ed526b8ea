/*
 * Read-through cache: load returns what the subclass's read finds, or else gets a value from the
 * delegate loader or, with no delegate, from the fetcher, then saves it through write. load is
 * synchronized, so concurrent callers on one instance fill the cache once.
 */
package unnamed;

import android.content.Context;

public abstract class CacheLoader <T> implements Loader<T> {

    private final Loader<T> delegate;

    public CacheLoader(Loader<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized final T load(Context context, Fetcher<T> fetcher) throws Exception {
        T value = read(context);
        if (value == null) {
            if (delegate != null) {
                value = delegate.load(context, fetcher);
            } else {
                value = fetcher.fetch(context);
            }
            store(context, value);
        }

        return value;
    }

    /**
     * A null result from the delegate or fetcher throws NullPointerException, so load never caches
     * or returns null.
     */
    private void store(Context context, T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        write(context, value);
    }

    protected abstract T read(Context context);

    protected abstract void write(Context context, T value);
}
