/*
 * A detail row for one album program. It fills the inherited albumId and from fields, which
 * DetailsBean exposes only through getters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DetailsProgramBean extends DetailsBean {

    AlbumProgramBean albumProgramBean;

    public DetailsProgramBean(String albumId, int headerType, AlbumProgramBean albumProgramBean, String from) {
        super(headerType);
        this.albumProgramBean = albumProgramBean;
        this.from = from;
        this.albumId = albumId;
    }

    public AlbumProgramBean getAlbumProgramBean() {
        return albumProgramBean;
    }
}
