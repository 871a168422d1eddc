// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Its one caller is CosUploadManager.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/** The COS service client. */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }
}
