// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Class and member names are the minified ones the caller (CosUploadManager) uses.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/** The COS service client (CosXmlSimpleService). */
public class b_2 {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public b_2(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }
}
