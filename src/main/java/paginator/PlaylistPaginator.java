package paginator;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import request.RequestLoader;

/**
 * Loading of a play list page by page.
 */
public interface PlaylistPaginator {

    /**
     * Works on each loaded page before it joins the play list (for instance fills the songs'
     * source path), and can be saved so that a restored pagination processes its pages the same
     * way.
     */
    interface ListProcessor extends RequestLoader.RequestCallback {
        void processList(KwList<Music> list);

        /**
         * What the processor needs to be built again, as JSON text.
         */
        String toLocalJson();

        /**
         * A page loader saves the processor under the JSON it is built again from.
         */
        @Override
        default String getProcessorData() {
            return toLocalJson();
        }
    }
}
