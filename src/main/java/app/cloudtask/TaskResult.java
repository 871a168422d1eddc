/*
 * Builds a GenericResult from a code, a message and an optional extra string, which is null in the
 * two-argument form.
 */
package app.cloudtask;

import app.bean.GenericResult;

public class TaskResult<T> extends GenericResult<T> {
    public TaskResult(int code, String message, String data) {
        setCode(code);
        setMessage(message);
        setExtra(data);
    }

    public TaskResult(int code, String message) {
        this(code, message, null);
    }
}
