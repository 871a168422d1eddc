/*
 * Holds a target and an operation code exposed as an upper-case name.
 */
package app.cgi;

public class ListOpItem extends BaseRequest {
    private String target;
    private int opType;

    public String getTarget() {
        return target;
    }

    /**
     * Code 1 gives ADD, 2 gives DEL; any other code, including unset 0, gives an empty string.
     */
    public String getOpName() {
        if (opType == 1) return "ADD";
        if (opType == 2) return "DEL";
        return "";
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
