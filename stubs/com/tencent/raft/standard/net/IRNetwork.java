// Stand-in for the RAFT "standard" service interfaces (com.tencent.raft.standard, not served) that
// the vendored RDelivery SDK is given its services through; the host program implements them.
package com.tencent.raft.standard.net;

import java.util.Map;

public interface IRNetwork {
    void requestWithMethod(HttpMethod method, String url, Map<String, String> headers, Map<String, String> params,
                           Object payload, INetworkResult result);

    /** The network the device is on now. */
    NetworkStatus getNetworkStatus();

    enum NetworkStatus {
        UNKNOWN(-1),
        NONE(0),
        WIFI(1),
        MOBILE(2);

        private final int value;

        NetworkStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum HttpMethod {
        POST
    }

    interface INetworkResult {
        void onSuccess(Object result);

        void onFail(ResultInfo result);
    }

    class ResultInfo {
        private final String errorMessage;

        public ResultInfo(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
