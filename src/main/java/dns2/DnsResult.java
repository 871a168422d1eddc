/*
 * Holds a parse outcome: a numeric code, a message and an optional typed payload. DnsParser leaves
 * data null when the reply has no data object.
 */
package dns2;

public class DnsResult<T> {
    private int code;
    private T data;
    private String message;

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T t) {
        this.data = t;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
