/*
 * Names of components mounted on the remote framework, used as keys when fetching a component API
 * or waiting for a component to load.
 */
package com.tencent.taes.remote;

/**
 * 挂载到TaesRemote 的部件 Name
 */
public interface ServerCompConstant {
    String ACCOUNT = "Account";

    String LOCATION = "Location";

    String AR_SERVER = "ARServer";

    String MAP = "MapService";

    String SPEECH = "SpeechService";

    String TTS = "TTS";

    String ONLINE_TTS = "OnlineTTS";

    String TRACEREPORT = "TraceReport";

    String PUSH = "Push";

    String LOG = "Log";

    String OPERATE = "Operate";

    String INFO_DISPATCHER = "InfoDispatcher";

    String DEVICE_INFO = "DeviceInfo";

    String DATAOTA = "DataOta";

    String POLICY = "Policy";


}
