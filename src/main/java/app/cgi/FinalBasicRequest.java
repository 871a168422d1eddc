/*
 * Final, member-less subclass of BaseRequest that cannot be extended further.
 */
package app.cgi;

public final class FinalBasicRequest extends BaseRequest {
}
