/*
 * Receives a fetch outcome: the built info with its tracks, or an integer error code.
 */
package quarania;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface QuaraNiaCallback {
    void onSuccess(QuaraNiaInfo quaraNiaInfo, List<Music> musicList);

    void onError(int code);
}
