/*
 * Carries a single int position, 0 until set, with a getter and a setter.
 */
package app.cgi;

public class PositionRequest extends BaseRequest {
    private int position;

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
