/*
 * Builds the request body for a user's book progress, calling init() only after all fields are
 * set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class UpdateBookProgressRequestBean extends TaaBaseRequestBean {
    String book_id;
    ChapterBeanInBook tts;
    String source_info;

    public UpdateBookProgressRequestBean(String userid, String book_id, int play_index,
            int duration, int progress, long start_time, String sub_type, String source_info) {
        this.book_id = book_id;
        this.userid = userid;
        // Play index, duration, progress, start time and sub type are packed into one nested
        // ChapterBeanInBook, not stored at the top level.
        this.tts = new ChapterBeanInBook(play_index, duration, progress, start_time, sub_type);
        this.source_info = source_info;
        init();
    }
}
