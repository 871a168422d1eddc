/*
 * Turns raw response bytes into a Result that holds a status code, a message and typed data.
 * BaseHttpRunnable treats code 0 as success and forwards any other code, with the message, as a
 * parse error.
 */
package cn.zenrevik.unkeep.base.http;

public interface IKwParser<T> {

    /**
     * 返回 code 为 0 时，表示成功
     */
    IKwParser.Result<T> parse(byte[] data);

    class Result<T> {
        private T data;
        /**
         * Holds 0 until setCode is called, and callers read 0 as success.
         */
        private int code;
        private String message;

        public Result() {
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
