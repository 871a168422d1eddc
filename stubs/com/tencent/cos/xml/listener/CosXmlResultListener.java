// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Its one caller is CosUploadManager.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException,
                CosXmlServiceException serviceException);
}
