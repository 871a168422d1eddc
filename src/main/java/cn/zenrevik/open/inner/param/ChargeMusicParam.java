/*
 * Carries an action type, a list of Music, a quality value and a flag for relating the request to
 * user info. It tags the request log with the CHARGE_MUSIC CGI sub-type.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

import java.util.List;

public class ChargeMusicParam extends BaseParam {

    private int actionType;

    private List<Music> musics;

    private int quality;

    private boolean relateToUserInfo;

    public int getActionType() {
        return actionType;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.CHARGE_MUSIC);
    }

    public List<Music> getMusics() {
        return musics;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isRelateToUserInfo() {
        return relateToUserInfo;
    }


    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Stores the caller's list reference rather than a copy, so changes the caller makes to that
     * list afterwards are visible through getMusics.
     */
    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRelateToUserInfo(boolean relateToUserInfo) {
        this.relateToUserInfo = relateToUserInfo;
    }

}
