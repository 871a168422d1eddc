// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Class and member names are the minified ones the caller (CosUploadManager) uses.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.b_2;

public class TransferManager {
    private final b_2 service;
    private final TransferConfig config;

    public TransferManager(b_2 service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** upload: starts sending the file at srcPath to cosPath in bucket. */
    public COSXMLUploadTask a(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(bucket, cosPath, srcPath);
    }
}
