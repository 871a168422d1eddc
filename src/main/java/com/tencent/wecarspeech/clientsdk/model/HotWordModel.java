/*
 * Gathers the music, WeChat-name and phone-contact hot-word lists into one public-field object.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 客户热词数据汇总
 */
@Keep
public class HotWordModel {

                /**
                 * Every new instance starts with this tag unless a caller overwrites it; the three
                 * lists stay null until assigned.
                 */
                public String businessType = "E_REPORT_PHONE_UPLOAD";

    /**
     * 音乐列表
     */
                public List<HotMusic> music_list;


    /**
     * 微信联系人列表
     */
                public List<HotWechat> wechat_list;

    /**
     * 手机联系人列表
     */
                public List<HotContact> contactList;

}
