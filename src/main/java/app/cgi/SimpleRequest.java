/*
 * Empty BaseRequest subclass keeping the inherited defaults of empty strings and zeros.
 */
package app.cgi;

public class SimpleRequest extends BaseRequest {
}
