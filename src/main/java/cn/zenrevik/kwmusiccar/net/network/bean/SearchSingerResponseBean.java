/*
 * One page of singer search results with offset and total. setSingerList can replace the list,
 * while offset and total have no setters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class SearchSingerResponseBean extends BaseResponseBean {
    int offset;
    int total;
    List<SingerItemBean> singerlist;

    public int getOffset() {
        return offset;
    }

    public List<SingerItemBean> getSingerList() {
        return singerlist;
    }

    public int getTotal() {
        return total;
    }


    public void setSingerList(List<SingerItemBean> singerlist) {
        this.singerlist = singerlist;
    }


}
