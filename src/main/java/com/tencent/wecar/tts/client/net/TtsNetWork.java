/*
 * Static entry point that forwards data and picture requests to a replaceable INetWork. Until
 * setNetWork is called, the default does nothing, so no callback ever fires.
 */
package com.tencent.wecar.tts.client.net;

import java.util.Map;

public class TtsNetWork {
    private static INetWork sNetWork = new INetWork() {
        @Override
        public void request(String url, Map<String, String> data, INetWorkCallBack callback) {

        }

        @Override
        public void requestPicture(String url, INetWorkPicCallBack callback) {

        }
    };

    public static void request(String url, Map<String, String> data, INetWorkCallBack callback){
        sNetWork.request(url, data, callback);
    }

    public static void requestPicture(String url, INetWorkPicCallBack callback){
        sNetWork.requestPicture(url, callback);
    }

    public static void setNetWork(INetWork network){
        // Replaces the transport for every later request made through this class.
        sNetWork = network;
    }
}
