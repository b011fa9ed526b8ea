/*
 * Produces a value from a Context; CacheLoader calls it when nothing is cached.
 */
package unnamed;

import android.content.Context;

public interface Fetcher<T> {

    T fetch(Context context) throws Exception;
}
