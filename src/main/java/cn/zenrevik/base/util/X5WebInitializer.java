/*
 * Sets up the X5 web engine: logs the start, registers one feature name with CoreFeatureRegistry,
 * passes the same list to X5WebManager's TBS config, and then starts environment initialization
 * with a callback that logs whether it succeeded.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.utils.X5WebManager;
import cn.zenrevik.kwmusiccar.KwApp;

import java.util.ArrayList;

import app.playback4.StringListState;
import crashreport.CoreFeatureRegistry;
import app.log.LogManager;
import kotlin.Unit;

/**
 * X5 内核初始化工具。
 * <p>
 * 统一处理 X5 环境的初始化及结果回调。
 */
public class X5WebInitializer {

    public static void initX5() {
        LogManager.info("X5Manager", "[init] x5初始化 ");
        StringListState stringListState = new StringListState();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("B_jiakong_vh");
        CoreFeatureRegistry.addFeatures(arrayList);
        stringListState.setItems(arrayList);
        X5WebManager manager = X5WebManager.INSTANCE;
        // The config is updated before initX5Environment is called, so initialization is started
        // with this feature list already set.
        manager.updateTbsConfig(stringListState);
        manager.initX5Environment(KwApp.getInstance(), X5WebInitializer::logX5InitResult);
    }

    private static Unit logX5InitResult(Boolean initSuccess) {
        LogManager.info("X5Manager", "[initX5Environment] x5初始化 " + initSuccess);
        return null;
    }
}
