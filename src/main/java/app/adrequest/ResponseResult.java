/*
 * Adds nothing to PagedResult; BelreTorRequest uses it as the concrete error result where a
 * GenericResult is expected.
 */
package app.adrequest;

import app.api.PagedResult;

public class ResponseResult<T> extends PagedResult<T> {
}
