// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Its one caller is CosUploadManager.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Starts sending the file at srcPath to cosPath in bucket. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(bucket, cosPath, srcPath);
    }
}
