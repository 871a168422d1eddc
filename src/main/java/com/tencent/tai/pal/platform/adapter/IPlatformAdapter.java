package com.tencent.tai.pal.platform.adapter;

import android.content.Context;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.PalServiceManager;
import com.tencent.tai.pal.service.PalService;

/**
 * Lifecycle: onCreate gets the platform Context first, then onInitialized once all platforms are
 * ready.
 */
public interface IPlatformAdapter extends PalServiceManager {

    /**
     * Platform Adapter Service 创建回调
     * 用于接收平台 Context
     */
    void onCreate(Context context);


    /**
     * 所有 Platform 初始化完毕回调
     */
    void onInitialized();

    /**
     * 获取平台支持的 Adapter Service
     * 在 onCreate() 之前不可调用
     */
    <T extends PalService> T getAdapter(Class<T> clazz);

    /**
     * The flags returned here decide which services PALServiceManager.getService allows.
     */
    PlatformSupportInfo getSupportInfo();
}
