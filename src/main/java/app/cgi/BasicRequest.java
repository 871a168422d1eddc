/*
 * Adds no members, so it behaves exactly as BaseRequest, including null CgiProperties.
 */
package app.cgi;

public class BasicRequest extends BaseRequest {
}
