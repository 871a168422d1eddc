/*
 * Another PageCallback of ArtistInfo that declares nothing beyond the inherited page delivery.
 */
package app.callback2;

import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistPageCallback extends PageCallback<ArtistInfo> {
}
