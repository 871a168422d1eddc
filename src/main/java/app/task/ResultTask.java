package app.task;

import app.bean.GenericResult;
import app.parser2.ResponseParser;

public interface ResultTask<T> extends ResponseParser<T> {
    class ResultTaskEntry<T> extends GenericResult<T> {
        /**
         * Set once, when the entry is created.
         */
        public long createdAt = getTimestamp();

        /** A parser's result: the data it read. */
        public void onSuccess(T data) {
            setData(data);
        }

        /** A parser's failure: the error code (1002 no body, 3102 unreadable). */
        public void onError(int code) {
            setCode(code);
        }
    }
}
