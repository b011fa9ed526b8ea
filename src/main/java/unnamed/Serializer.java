/*
 * Turns a value into bytes, throwing IOException when that fails.
 */
package unnamed;

import java.io.IOException;

public interface Serializer<T> {

    byte[] serialize(T data) throws IOException;

}
