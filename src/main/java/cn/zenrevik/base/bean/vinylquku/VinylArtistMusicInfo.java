/*
 * Bundles one VinylArtistInfo with its VinylAlbumInfo list. Both fields start non-null, and being
 * package-private, classes in the same package can reach them directly.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.ArrayList;
import java.util.List;

public class VinylArtistMusicInfo extends BaseVinylItem {

    List<VinylAlbumInfo> albumInfos = new ArrayList<VinylAlbumInfo>();
    VinylArtistInfo artistInfo = new VinylArtistInfo();

    public List<VinylAlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    public VinylArtistInfo getArtistInfo() {
        return artistInfo;
    }

    public void setAlbumInfos(List<VinylAlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
    }

    public void setArtistInfo(VinylArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
    }

}
