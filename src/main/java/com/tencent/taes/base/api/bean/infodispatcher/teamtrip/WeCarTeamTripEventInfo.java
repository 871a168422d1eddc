/*
 * Wraps a team trip event as a type code from the Type constants plus an optional member snapshot.
 */
package com.tencent.taes.base.api.bean.infodispatcher.teamtrip;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarTeamTripEventInfo extends WeCarBaseBean {
    public WeCarTeamTripEventInfo(int mType) {
        this.mType = mType;
    }

    public WeCarTeamTripMemberInfo mWeCarTeamTripMemberInfo;
    /**
     * The -1 initializer runs before the constructor body, so the constructor's argument always
     * replaces it.
     */
    public int mType = -1;


    public interface Type {
        int TYPE_EXIT_TEAMPTRIP = 0;
        int TYPE_MEMBERINFO_UPDATE_TEAMPTRIP = 1;
    }


}
