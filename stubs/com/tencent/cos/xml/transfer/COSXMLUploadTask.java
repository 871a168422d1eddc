// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Its one caller is CosUploadManager.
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

    /** No byte is ever sent, so the listener is never called. */
    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    /** The upload cannot be made, so the listener hears so at once. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        listener.onFail(null, new CosXmlClientException("COS is not available; " + srcPath
                + " was not uploaded to " + bucket + "/" + cosPath), null);
    }
}
