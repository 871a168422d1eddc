/*
 * One page of album search results, with the offset of this page and the total count for paging
 * further.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class SearchProgramResponseBean extends BaseResponseBean {

    int offset;
    int total;
    List<AlbumSearchResultBean> albumlist;

    public List<AlbumSearchResultBean> getAlbumlist() {
        return albumlist;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
