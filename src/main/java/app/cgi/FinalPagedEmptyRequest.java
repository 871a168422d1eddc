/*
 * Final PagedRequest with no fields of its own; copyPagingTo is its only addition.
 */
package app.cgi;

public final class FinalPagedEmptyRequest extends PagedRequest<BaseRequest> {
}
