package request;

import app.cgi.PlainBaseRequest;

/**
 * The zone tree.
 */
public class ZoneTreeRequest extends PlainBaseRequest {
}
