/*
 * Exposes a JSON seg_result array as groups of TextItem lists, each group read from the item field
 * of one Word entry.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 语音识别模块支持当前切词功能，此类方法既用于获取相应的切词结果。协议分析将会在下述中类似seg_result[0][1][2]中，表示为第几个切词结果，在相应的切词结果中，
 * 将会使用相同的item来作为个体关键词TXT文本。
 */
@Keep
public class SegmentResult {


    @SerializedName("seg_result")
    private List<Word> words;


    /**
     * 获取item个数
     * @return item个数
     */
    public int size() {
        // Returns 0 when seg_result was absent and words is null.
        return (words == null ? 0 : words.size());
    }

    /**
     * 获取相应组别Item
     * @param index 组别索引
     * @return index索引对应的Item
     */

    public List<TextItem> get(int index) {
        // Returns null when seg_result is missing and when a group has no item field. An index
        // outside 0 to size()-1 throws IndexOutOfBoundsException.
        return (words == null ? null : words.get(index).resultItems);
    }


    @Keep
    private static class Word {

        @SerializedName("item")
        private List<TextItem> resultItems;
    }

}
