package paginator;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

/**
 * Loading of a play list page by page.
 */
public interface PlaylistPaginator {

    /**
     * Works on each loaded page before it joins the play list (for instance fills the songs'
     * source path), and can be saved so that a restored pagination processes its pages the same
     * way.
     */
    interface ListProcessor {
        void processList(KwList<Music> list);

        /**
         * What the processor needs to be built again, as JSON text.
         */
        String toLocalJson();
    }
}
