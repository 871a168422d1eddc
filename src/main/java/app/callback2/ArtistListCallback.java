/*
 * Pages of ArtistInfo arrive through PageCallback; it declares no methods of its own.
 */
package app.callback2;

import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistListCallback extends PageCallback<ArtistInfo> {

}
