/*
 * Carries a single long target id, 0 until set.
 */
package app.cgi;

public class TargetIdRequest extends BaseRequest {
    private long targetId;

    public long getTargetId() {
        return this.targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}
