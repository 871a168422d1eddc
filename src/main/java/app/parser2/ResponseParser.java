/*
 * Contract for turning a raw response body into a typed GenericResult.
 */
package app.parser2;

import app.bean.GenericResult;

public interface ResponseParser<T> {
    GenericResult<T> parse(byte[] data);
}
