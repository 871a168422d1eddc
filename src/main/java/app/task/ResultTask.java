package app.task;

import app.bean.GenericResult;
import app.parser2.ResponseParser;

public interface ResultTask<T> extends ResponseParser<T> {
    class ResultTaskEntry<T> extends GenericResult<T> {
        /**
         * Set once, when the entry is created.
         */
        public long createdAt = getTimestamp();
    }
}
