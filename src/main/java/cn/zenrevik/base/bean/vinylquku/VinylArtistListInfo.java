/*
 * Pairs a first-character string with a list of VinylArtistInfo entries.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.ArrayList;
import java.util.List;

public class VinylArtistListInfo extends BaseVinylItem {

    private String finrstChar;
    /**
     * Starts empty so getList is non-null by default; setList can still replace it with null.
     */
    private List<VinylArtistInfo> list = new ArrayList<VinylArtistInfo>();

    public String getFinrstChar() {
        return finrstChar;
    }

    public List<VinylArtistInfo> getList() {
        return list;
    }

    public void setFinrstChar(String finrstChar) {
        this.finrstChar = finrstChar;
    }

    public void setList(List<VinylArtistInfo> list) {
        this.list = list;
    }

}
