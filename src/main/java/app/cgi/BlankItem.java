/*
 * Declares no members of its own; it is only a BaseRequest subtype.
 */
package app.cgi;

public class BlankItem extends BaseRequest {
}
