/*
 * Final PagedRequest over BaseRequest with an empty body.
 */
package app.cgi;

public final class GenericRequest extends PagedRequest<BaseRequest> {
}
