/*
 * Common contract for turning raw response bytes into a GenericResult.
 */
package vinyl.parser;

import app.bean.GenericResult;

public interface Parser<T> {
    GenericResult<T> parse(byte[] data);
}
