/*
 * Final BaseRequest subtype that declares nothing of its own.
 */
package app.cgi;

public final class SpacerItem extends BaseRequest {
}
