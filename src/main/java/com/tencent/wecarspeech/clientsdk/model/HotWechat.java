package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * 上传热词中微信的信息, 只有微信的名称, 中文.一般是昵称.
 *
 *
 * @see HotWordModel
 */
@Keep
public class HotWechat {

                /**
                 * Usually a nickname.
                 */
                public String name;

}
