package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 上传热词中音乐的信息, 包含音乐名称, 音乐专辑名称 和 歌手名字.<br>
 *
 *
 * @see HotWordModel
 */
@Keep
public class HotMusic {

    
    /**
     * Song name.
     */
    public String name;

    
    public String album;

    
    /**
     * A song may list several singers.
     */
    public List<String> singer;

}
