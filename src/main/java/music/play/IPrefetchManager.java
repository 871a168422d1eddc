/*
 * Prefetches content ahead of playback; finish ends the prefetching.
 */
package music.play;

import cn.zenrevik.bean.PlayContent;

public interface IPrefetchManager {

    void prefetch(PlayContent playContent);

    void finish();
}
