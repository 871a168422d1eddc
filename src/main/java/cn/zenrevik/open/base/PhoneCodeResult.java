/*
 * Holds a status, a tm string and a message, and counts the result as successful only when the
 * status equals SUCCESS (200).
 */
package cn.zenrevik.open.base;

public class PhoneCodeResult {
    public static final int SUCCESS = 200;

    private int status;
    private String tm;
    private String message;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getTm() {
        return tm;
    }

    /**
     * A new object has status 0, so it reports false until setStatus(200) is called; any other
     * code, such as 201, is also false.
     */
    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        return "PhoneCodeResult{" +
                "status=" + status +
                ", tm='" + tm + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
