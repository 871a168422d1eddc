/*
 * Describes a team trip's members: a list of entries, each holding a distance, a head image URL
 * and a flag marking the local user, plus a maximum distance and whether a target is set.
 */
package com.tencent.taes.base.api.bean.infodispatcher.teamtrip;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;

public class WeCarTeamTripMemberInfo extends WeCarBaseBean {
    public double mMaxDistance;
    /**
     * Never initialized here, so it stays null until assigned; readers must handle a null list as
     * well as an empty one.
     */
    public List<TeamTripMemberInfo> mTeamTripMemberInfoList;
    public boolean mIsSetTarget;

    public WeCarTeamTripMemberInfo() {
    }

    /**
     * Static nested class, so entries are created without an outer instance; its private fields
     * are reached only through the accessors below.
     */
    public static class TeamTripMemberInfo {
        private double mDistance;
        private boolean mIsMyself;
        private String mHeadUrl;

        public double getDistance() {
            return this.mDistance;
        }

        public String getHeadUrl() {
            return this.mHeadUrl;
        }

        public boolean isMyself() {
            return this.mIsMyself;
        }

        public void setDistance(double distance) {
            this.mDistance = distance;
        }

        public void setHeadUrl(String headUrl) {
            this.mHeadUrl = headUrl;
        }

        public void setMyself(boolean isMyself) {
            this.mIsMyself = isMyself;
        }
    }
}
