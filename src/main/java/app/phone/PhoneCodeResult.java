/*
 * Holds the status, tm value and message of a phone code response; only the status decides
 * success.
 */
package app.phone;

public class PhoneCodeResult {
    private int status;
    private String tm;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getTm() {
        return tm;
    }

    /**
     * Only 200 counts as success, so a status that was never set stays 0 and reads as failure.
     */
    public boolean isSuccess() {
        return status == 200;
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
