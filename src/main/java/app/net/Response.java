/*
 * Holds a decoded reply's code, message, extra text and typed data, filled through setters by
 * whoever parses the response.
 */
package app.net;

/**
 * 描述: 请求返回
 */
public class Response<T> {
    private int code;
    private String message;
    private String extra;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Starts from Object's default class-and-hash text and leaves the data out.
        return super.toString() + " code: " + code + " message: " + message + " extra: " + extra;
    }
}
