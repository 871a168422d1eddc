// Stand-in for qcloud-foundation credentials (not served), used with the COS stand-in.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
}
