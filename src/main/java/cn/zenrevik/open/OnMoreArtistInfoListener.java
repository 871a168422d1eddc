/*
 * Callback delivering a request state, error message and one ArtistMoreInfo object.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnMoreArtistInfoListener extends IxraVioListener
{
    /**
     * 获取歌手的更多信息
     */
    public void onFetch(QukuRequestState state, String errMsg, ArtistMoreInfo artistMoreInfo);
}
