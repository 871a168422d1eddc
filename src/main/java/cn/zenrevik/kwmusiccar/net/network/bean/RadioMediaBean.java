/*
 * Radio media item, built either empty or from an AlbumProgramBean, that always plays directly and
 * hands out its play URL encrypted when CryptoUtils has encryption on.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.CryptoUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class RadioMediaBean extends BaseMediaBean {
    int hearOut;
    String playUrl;
    String from;

    public RadioMediaBean(){

    }
    /**
     * Sets itemType to radio, then copies id, title, description and duration through the base
     * setters; hearout and the play URL are copied straight into fields.
     */
    public RadioMediaBean(AlbumProgramBean programBean) {
        itemType = "radio";
        setItemId(programBean.getShow_id());
        setItemTitle(programBean.getShow_name());
        setItemContent(programBean.getShow_desc());
        setItemDuration(programBean.getShow_duration());
        hearOut = programBean.hearout;
        playUrl = programBean.getPlay_url();
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }


    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        // Empty or null URLs are returned untouched, and encryption is tried only for a non-empty
        // URL; if it throws, the error is logged and the plain URL is returned.
        if (!TextUtils.isEmpty(playUrl) && CryptoUtils.isEncryptEnabled()) {
            try{
                return CryptoUtils.encrypt(playUrl);
            }catch (Exception e){
                Logger2.e("RadioMediaBean","encrypt " + e);
            }

        }
        return  playUrl;
    }

    public int getHearOut() {
        return hearOut;
    }

    public void setHearOut(int hearOut) {
        this.hearOut = hearOut;
    }

    public void setItemFrom(String from) {
        this.from = from;
        // Also stores the value in extras under the key from.
        extras.putString("from",from);
    }
}
