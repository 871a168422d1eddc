/*
 * Pages of SongListInfo arrive through PageCallback, with no extra methods.
 */
package app.callback2;

import cn.zenrevik.base.bean.quku.SongListInfo;

public interface SongListPageCallback extends PageCallback<SongListInfo> {
}
