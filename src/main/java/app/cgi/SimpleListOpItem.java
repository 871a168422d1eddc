/*
 * Works like ListOpItem but names operations in lower case.
 */
package app.cgi;

public class SimpleListOpItem extends BaseRequest {
    private String target;
    private int opType;

    public String getTarget() {
        return target;
    }

    /**
     * Code 1 gives add, 2 gives delete; anything else, including unset 0, gives an empty string.
     */
    public String getOpName() {
        if (opType == 1) return "add";
        if (opType == 2) return "delete";
        return "";
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
