/*
 * Final BaseRequest subclass with no members; it reports null CgiProperties.
 */
package app.cgi;

public final class FinalPlainRequest extends BaseRequest {
}
