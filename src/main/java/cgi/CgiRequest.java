/*
 * A request type that holds an integer type code, set only by the one-argument constructor; the
 * no-argument constructor leaves it at zero.
 */
package cgi;

import app.cgi.BaseRequest;

public class CgiRequest extends BaseRequest {
    private int type;

    public CgiRequest() {
    }

    public int getType() {
        return this.type;
    }

    public CgiRequest(int i) {
        this.type = i;
    }
}
