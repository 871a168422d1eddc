/*
 * Holds the two data holders that the local proxy passes between parsing and relaying. A request
 * holds the raw request text, its byte range and a HEAD flag. A response holds the header bytes,
 * any body bytes that arrived in the same read, a running byte position and a total length.
 */
package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

public class Config {


    public static class ProxyResponse {


        public byte[] header;
        public byte[] data;
        public long position;
        public long duration;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            try {
                // A null header makes this line throw, so the catch returns null instead of a
                // partial string.
                builder.append(new String(header) + "\n");
                builder.append((data != null ? "other is " + data.length + "\n" : "other is null\n"));
                builder.append("position:" + position + "\n");
                builder.append("duration:" + duration + "\n");
                return builder.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class ProxyRequest {

        public String url; //原始请求内容
        public long rangeStart;
        public long rangeEnd;
        public boolean isHead;

        //判断是否是Head请求
        public void checkHeadRequest() {
            if (!TextUtils.isEmpty(url)) {
                isHead = url.startsWith("HEAD ");
            }
        }

        /**
         * This does nothing unless there is request text and a positive end is already set. It
         * then replaces every occurrence of the old end's digits in the raw text. For example, old
         * end 999 and new end 5000 turn "bytes=0-999" into "bytes=0-5000".
         */
        public void setRangeEnd(long rangeEnd) {
            if (!TextUtils.isEmpty(url) && this.rangeEnd > 0) {
                url = url.replace("" + this.rangeEnd, "" + rangeEnd);
                this.rangeEnd = rangeEnd;
            }
        }
    }
}
