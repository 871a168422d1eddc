// Stand-in for the Tencent Cloud COS SDK (com.qcloud.cos:cos-android is not served). The COS
// service cannot be reached from this build: every upload ends in onFail with a client exception.
// Class and member names are the minified ones the caller (CosUploadManager) uses.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public static class Builder {
        private String region;
        private boolean https;

        /** setRegion */
        public Builder a(String region) {
            this.region = region;
            return this;
        }

        /** isHttps */
        public Builder a(boolean https) {
            this.https = https;
            return this;
        }

        /** builder */
        public CosXmlServiceConfig a() {
            return new CosXmlServiceConfig(this);
        }
    }
}
