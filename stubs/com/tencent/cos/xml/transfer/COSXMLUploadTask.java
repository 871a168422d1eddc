// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Class and member names are the minified ones the caller (CosUploadManager) uses.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

public class COSXMLUploadTask {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private CosXmlProgressListener progressListener;

    COSXMLUploadTask(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /** setCosXmlProgressListener: no byte is ever sent, so it is never called. */
    public void a(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    /** setCosXmlResultListener: the upload cannot be made, so the listener hears so at once. */
    public void a(CosXmlResultListener listener) {
        listener.onFail(null, new CosXmlClientException("COS is not available; " + srcPath
                + " was not uploaded to " + bucket + "/" + cosPath), null);
    }
}
