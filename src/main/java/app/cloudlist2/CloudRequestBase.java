/*
 * The common abstract parent of the cloud list requests, adding nothing to BaseRequest.
 */
package app.cloudlist2;

import app.cgi.BaseRequest;

public abstract class CloudRequestBase extends BaseRequest {
}
