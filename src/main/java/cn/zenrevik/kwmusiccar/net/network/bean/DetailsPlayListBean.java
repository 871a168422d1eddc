/*
 * A detail row holding one song item. Unlike the other detail subclasses, its payload can be
 * replaced after construction through setBaseSongItemBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DetailsPlayListBean extends DetailsBean {

    BaseSongItemBean baseSongItemBean;
    public DetailsPlayListBean(int type, BaseSongItemBean baseSongItemBean) {
        super(type);
        this.baseSongItemBean = baseSongItemBean;
    }

    public BaseSongItemBean getBaseSongItemBean() {
        return baseSongItemBean;
    }
    public void setBaseSongItemBean(BaseSongItemBean songItemBean) {
        baseSongItemBean = songItemBean;
    }
}
