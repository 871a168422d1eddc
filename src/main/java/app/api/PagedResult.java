/*
 * GenericResult subtype whose second constructor presets the code and message through inherited
 * setters.
 */
package app.api;

import app.bean.GenericResult;

public class PagedResult<T> extends GenericResult<T> {
    public PagedResult() {
    }

    public PagedResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }
}
