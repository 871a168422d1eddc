/*
 * One page of single-song search results together with cur_num, cur_page, the keyword and
 * total_num, all read through getters. The class has no setters, so these values come only from
 * deserialization or direct access within the package.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class SearchResponseBean extends BaseResponseBean {

    List<SingleSongItemBean> single_list;
    int cur_num;
    int cur_page;
    String keyword;
    int total_num;


    public int getCur_num() {
        return cur_num;
    }

    public int getCur_page() {
        return cur_page;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<SingleSongItemBean> getSingle_list() {
        return single_list;
    }

    public int getTotal_num() {
        return total_num;
    }


}
