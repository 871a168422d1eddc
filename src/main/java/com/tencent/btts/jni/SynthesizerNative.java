package com.tencent.btts.jni;

import base.framework.android.app.loader.LibraryLoader;

/**
 * 合成 jni 包装类
 */
public class SynthesizerNative {
    /**
     * Runs once, when the class is first loaded. The native methods can only be called when this
     * is true, because a load result other than 0 leaves them unbound.
     */
    private static boolean loaded = LibraryLoader.load("synthesizer") == 0;

    /**
     * 判断so库是否加载成功
     * @return 加载成功返回 true， 反之返回 false
     */
    static public boolean isLoaded() {
        return loaded;
    }

    /**
     * 返回当前算法版本
     * @return 算法版本号
     */
    public native String getVersion();

    /**
     * 初始化
     * @param userParms 配置文件
     * @param observer 回调接口
     * @return 结果码
     */
    public native int initialize(String userParms, SynthesizerCallback observer);

    /**
     * 追加发音人模型
     * @param userParms 配置
     * @return 结果码
     */
    public native int appendSpeakers(String userParms);

    /**
     * 初始化配置文件和发音人模型
     * @param files 配置文件和发音人模型
     * @param observer 回调接口
     * @return 结果码
     */
    public native int initializeForFiles(String[] files, SynthesizerCallback observer);

    /**
     * 追加模型文件
     * @param files 模型文件
     * @return 结果码
     */
    public native int appendSpeakersForFiles(String[] files);

    /**
     * 要合成的文本和参数
     * @param sentence 要合成的文本
     * @param speedLevel 合成音频的语速等级
     * @param pitchLevel 合成音频的语调等级
     * @param callbackType 合成结果回调方式
     * @param sessionId   合成结果回调标识 ID，用于标识当前合成调用
     * @return 结果码
     */
    public native int synthesize(String sentence, int speedLevel,
                                 int pitchLevel, int callbackType,
                                 String sessionId);

    /**
     * 要合成的文本和参数
     * @param text 合成文本
     * @param speedLevel 合成音频的语速等级
     * @param speaker 发音人名称
     * @param callbackType 合成结果回调方式
     * @param sessionId   合成结果回调标识 ID，用于标识当前合成调用
     * @return 结果码
     */
    public native int synthesizeByName(String text, int speedLevel, String speaker, int callbackType,
                                       String sessionId);

    /**
     * 获取合成发音人列表
     * @return <String[]> 合成发音人列表
     */
    public native String[] getAvailableSpeaker();


    /**
     * 取消合成请求
     * @param sessionId 合成标识，对应 sessionId
     * @return 结果码
     */
    public native int cancel(String sessionId);

    /**
     * 销毁合成实例
     * @return 结果码
     */
    public native int destroy();

    /**
     * 是否开启调试
     * @param isDebug 是否开启调试
     * @return 结果码
     */
    public native int setDebug(boolean isDebug);
}
