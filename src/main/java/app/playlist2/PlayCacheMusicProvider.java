/*
 * Supplies the cached music list for a given play-cache type.
 */
package app.playlist2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayCacheType;

import java.util.List;

public interface PlayCacheMusicProvider {
    List<Music> listCachedMusic(PlayCacheType cacheType);
}
