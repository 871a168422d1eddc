/*
 * Describes an ad music site with a default site id and type, plus its name, URL, song list and
 * play list.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * AD for Music Site
 */
public class AdSiteEntity {
    public int siteId = 1021000000;
    public int siteType = 1;

    public String siteName;
    public String siteUrl;

    public List<Music> musicList;
    public PlayList playList;
}
