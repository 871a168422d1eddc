package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 上传热词中联系人信息, 包含联系人姓名 和 联系人手机号.<br>
 *
 * @see HotWordModel
 */
@Keep
public class HotContact {

                /**
                 * Contact name shown by the speech engine.
                 */
                public String name;

    /**
     * A contact can hold several phone numbers.
     */
    public List<String> phone;
}
