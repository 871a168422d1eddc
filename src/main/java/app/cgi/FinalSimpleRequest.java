/*
 * Empty and final; everything it offers is inherited from BaseRequest.
 */
package app.cgi;

public final class FinalSimpleRequest extends BaseRequest {
}
