package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Item 用于切词结果的保存
 */
@Keep
public class TextItem {

    /**
     * 音乐
     */
    public static final String TYPE_MUSIC = "MUSIC";

    /**
     * 歌曲
     */
    public static final String TYPE_SONG = "SONG";

    /**
     * 名字
     */
    public static final String TYPE_NAME = "NAME";

    /**
     * POI信息
     */
    public static final String TYPE_POI = "POI";

    /**
     * 航班号
     */
    public static final String TYPE_FLIGHT_NO = "FLIGHT_NO";

    /**
     * Used when a segment type is not recognized.
     */
    public static final String TYPE_UNKNOWN = "UNKNOWN";

    @SerializedName("txt")
    private String txt;

    /**
     *  切词类型
     *  <ul>
     *     <li>{@link #TYPE_MUSIC}：歌手信息</li>
     *     <li>{@link #TYPE_SONG}：歌曲信息</li>
     *     <li>{@link #TYPE_NAME}：名字信息</li>
     *     <li>{@link #TYPE_POI}：POI信息</li>
     *     <li>{@link #TYPE_FLIGHT_NO}：航班号信息</li>
     *     <li>{@link #TYPE_UNKNOWN}：未知</li>
     *  </ul>
     *
     */
    @SerializedName("type")
    private String type;

    /**
     * Package-private so only SegmentText builds items; Gson fills them on parse.
     */
    TextItem(String txt, String type) {
        this.txt = txt;
        this.type = type;
    }

    /**
     * 获取该分词的文本信息
     * @return 切词的文本内容
     */
    public String getTxt() {
        return txt;
    }

    /**
     * 获取该分词的类型
     * @return 切词的类型
     */
    public String getType() {
        return type;
    }

}
