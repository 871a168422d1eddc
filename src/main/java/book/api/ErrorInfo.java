/*
 * Error code, 30001 unless set, with message and extra detail, all joined by toString.
 */
package book.api;

public class ErrorInfo {
    public int code = 30001;
    public String msg;
    public String extra;

    @Override
    public String toString() {
        return "code： " + code + " msg: " + msg + " extra: " + extra;
    }
}
