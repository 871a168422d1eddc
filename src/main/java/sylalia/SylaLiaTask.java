/*
 * Contract for a link request task that is started with a RequestParam, can be cancelled, and
 * exposes its HttpResult, URL and running state. RequestParam carries the request inputs plus
 * time, sign and appId, which proxy tasks fill while building their body.
 */
package sylalia;

import app.talrotia.SylaLiaResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

public interface SylaLiaTask<T extends SylaLiaResult> {
    void start(RequestParam params);

    HttpResult getResult();

    String getUrl();

    void cancel();

    boolean isRunning();

    class RequestParam {
        public Music music;
        // 防盗链的音质（MusicQuality 序号）
        public int quality;
        // 请求类型
        public int type;
        public String sig;
        public String time;
        public String sign;
        public String appId;

        public long getMusicId() {
            // -1 when no music is set.
            return music != null ? music.rid : -1;
        }

        @Override
        public String toString() {
            return "RequestParam{" +
                "music=" + music +
                ", quality=" + quality +
                ", type=" + type +
                ", sig='" + sig + '\'' +
                '}';
        }
    }
}
