package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别模块支持当前切词功能，此类方法既用于处理相应的切词结果。
 * 通过检测SSRResult语义返回体是否包含seg_txt项来判断是否可以进行分割处理，
 * 具体seg_txt列表包含的字段顺序与语音识别语义的seg_txt列表一致,智能语音唤醒的seg_txt是最长语义命令的分词信息。
 */
@Keep
public class SegmentText {


    /**
     * Starts empty, so size() is never affected by a null list.
     */
    @SerializedName("seg_txt")
    private List<TextItem> mSegmentTxt = new ArrayList<>();

    public SegmentText() {
    }

    /**
     * 添加Item
     * @param text item文本
     * @param type Item类型
     */
    public void add(String text, String type) {
        // Items keep insertion order, which must match the seg_txt order.
        mSegmentTxt.add(new TextItem(text, type));
    }

    /**
     * 获取item个数
     * @return item个数
     */
    public int size() {
        return mSegmentTxt.size();
    }

    /**
     * 获取相应组别item
     * @param index 组别索引
     * @return index索引对应的Item
     */
    public TextItem get(int index) {
        return mSegmentTxt.get(index);
    }

}
