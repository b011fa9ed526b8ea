/*
 * Loads a value for a Context, possibly using the given Fetcher as its source.
 */
package unnamed;

import android.content.Context;

public interface Loader<T> {

    T load(Context context, Fetcher<T> fetcher) throws Exception;
}
