/*
 * One page of artist search results: the artist list and a total count. The total is stored
 * separately, so nothing keeps it in step with the list size.
 */
package cn.zenrevik.bean;

import java.util.List;

public class SearchArtistInfo extends ExtraBean {

    /**
     * Starts as null, not as an empty list, until setArtists is called.
     */
    private List<ArtistBean> artists = null;

    private int total;

    public List<ArtistBean> getArtists() {
        return artists;
    }

    public int getTotal() {
        return total;
    }

    public void setArtists(List<ArtistBean> artists) {
        this.artists = artists;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
