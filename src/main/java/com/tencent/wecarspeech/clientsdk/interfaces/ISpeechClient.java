package com.tencent.wecarspeech.clientsdk.interfaces;

import android.os.RemoteException;
import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalDomainException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSkillException;
import com.tencent.wecarspeech.clientsdk.exceptions.MultiSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.UnsupportedWordException;
import com.tencent.wecarspeech.clientsdk.model.AsrContext;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.HelpInfo;
import com.tencent.wecarspeech.clientsdk.model.HotContact;
import com.tencent.wecarspeech.clientsdk.model.HotMusic;
import com.tencent.wecarspeech.clientsdk.model.HotWechat;
import com.tencent.wecarspeech.clientsdk.model.HotWordType;
import com.tencent.wecarspeech.clientsdk.model.STTParams;
import com.tencent.wecarspeech.clientsdk.model.SegmentResult;
import com.tencent.wecarspeech.clientsdk.model.SegmentText;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.model.SmartParams;
import com.tencent.wecarspeech.clientsdk.model.SubWakeupScene;
import com.tencent.wecarspeech.clientsdk.model.VoiceParams;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.vframework.IAudioRecordCallback;
import com.tencent.wecarspeech.vframework.RecordParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 语音客户端接口.
 */
@Keep
public interface ISpeechClient {

    /**
     * set pkg name
     *
     * @param name
     */
    void setPkgName(String name);

    /**
     * get pkgName of app
     *
     * @return
     */
    String getPkgName();

    /**
     * set app name
     *
     * @param name
     */
    void setAppName(String name);

    /**
     * get app id
     *
     * @return
     */
    String getAppId();

    /**
     * get apk app name
     *
     * @return
     */
    String getAppName();

    /**
     * notify usb status
     *
     * @param isConnected
     */
    void notifyUsbConnectedStatus(boolean isConnected);

    /**
     * 设置是否只需要录音  不需要STT识别
     * set record only
     *
     * @param recordOnly
     * @throws RemoteException
     */
    void setRecordOnly(boolean recordOnly) throws RemoteException;

    /**
     * 文本分词
     * word segment
     *
     * @param segmentText
     * @throws RemoteException
     */
    SegmentResult wordSegment(SegmentText segmentText) throws RemoteException;

    /**
     * set audio Record Callback
     *
     * @param callback
     * @throws RemoteException
     */
    void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException;

    /**
     * start audio record
     *
     * @param params
     * @param callback
     * @return
     */
    String startAudioRecord(RecordParam params, RecordCallback callback);

    /**
     * cancel audio record
     *
     * @param recordID
     */
    void cancelAudioRecord(String recordID);

    /**
     * stop audio record
     *
     * @param recordID
     */
    void stopAudioRecord(String recordID);

    /**
     * play audio content by url
     *
     * @param url
     * @param pid
     * @param playCallback
     */
    int playAudio(String url, long pid, IPlayStateCallback playCallback);

    /**
     * stop audio play
     */
    void stopAudio(int reason);

    /**
     * stop all audio play
     */
    void stopAllAudio();

    /**
     * get speech_sdk version
     *
     * @return version
     */
    @Deprecated
    String getClientSdkVersion();


    /**
     * release task
     */
    void releaseTask(long sessionId);

    /**
     * hold task
     *
     * @param stopCallback
     */
    void holdTask(long sessionId, boolean modal, SessionInterruptListener stopCallback) throws
            RemoteException, ClientNotInitException;

    /**
     * play TTS content
     *
     * @param text
     * @param pid
     * @param type
     * @param playCallback
     * @return
     */
    int playTTS(String text, long pid, int type, IPlayStateCallback playCallback);

    /**
     * play TTS content
     *
     * @param text
     * @param pid
     * @param playCallback
     * @return
     */
    @Deprecated
    int playTTS(String text, long pid, IPlayStateCallback playCallback);

    /**
     * stop TTS play
     */
    void stopTTS(int playId);

    /**
     * stop all TTS play
     */
    void stopAllTTS();

    /**
     * 注册车身状态监听器
     * register car status listener
     *
     * @param listener
     */
    void registerCarStatusListener(ICarStatusListener listener);

    /**
     * unregister car status listener
     */
    void unregisterCarStatusListener();

    /**
     * active vr sprite
     *
     * @param keepMusic
     * @param modal
     * @param listener
     * @return
     * @throws RemoteException
     */
    long activateVrSprite(boolean keepMusic, boolean modal, VrSpriteInterruptedListener listener) throws
            ClientNotInitException, RemoteException;

    /**
     * update spirite state
     *
     * @param modal
     * @param listener interrupt listener
     */
    void holdVrSprite(long tId, boolean modal, VrSpriteInterruptedListener listener) throws ClientNotInitException,
            RemoteException;

    /**
     * update spirite state
     *
     * @param tId
     * @param modal
     * @param keepMusic
     * @param listener
     * @throws ClientNotInitException
     * @throws RemoteException
     */
    void holdVrSprite(long tId, boolean modal, boolean keepMusic, VrSpriteInterruptedListener listener) throws
            ClientNotInitException, RemoteException;

    /**
     * release vr sprite
     */
    void releaseVrSprite(long tId);

    /**
     * set speech state
     *
     * @param type
     * @param content
     */
    void setSpeechState(int type, int content);

    /**
     * set spritestate
     *
     * @param tId
     * @param type
     */
    void setVrSpriteState(long tId, int type);

    /**
     * change state after wake
     *
     * @param type
     */
    void setState(long type);

    /**
     * set vr mode :modal \ modaless.
     *
     * @param tId
     * @param newMode
     */
    void setVrSpriteModalState(long tId, boolean newMode, boolean keepMusic) throws ClientNotInitException;

    /**
     * Overload that leaves out keepMusic. It throws ClientNotInitException when called before the
     * client is ready.
     */
    void setVrSpriteModalState(long tId, boolean newMode) throws ClientNotInitException;

    /**
     * set app skill. convert semantic to event
     *
     * @param domainName
     * @param skill
     * @return
     * @throws IllegalDomainException
     * @throws IllegalSkillException
     */
    String registerAppSkill(String domainName, Skill skill) throws IllegalDomainException, IllegalSkillException;

    /**
     * 注册指定领域下的意图
     *
     * @param domainType
     * @param skill
     * @return
     * @throws IllegalDomainException
     * @throws IllegalSkillException
     */
    String registerAppSkill(DomainType domainType, Skill skill) throws IllegalDomainException,
            IllegalSkillException;

    /**
     * unregister skill
     *
     * @param skillId
     */
    void unregisterAppSkill(String skillId);


    /**
     * set system skill.
     *
     * @param domainName
     * @param skill
     * @return
     * @throws IllegalDomainException
     * @throws IllegalSkillException
     */
    String registerSystemSkill(String domainName, Skill skill) throws IllegalDomainException,
            IllegalSkillException;

    /**
     * set system skill of the given domain type.
     *
     * @param domainType
     * @param skill
     * @return
     * @throws IllegalDomainException
     * @throws IllegalSkillException
     */
    String registerSystemSkill(DomainType domainType, Skill skill) throws IllegalDomainException,
            IllegalSkillException;

    /**
     * unregister system skill
     *
     * @param skillId
     */
    void unregisterSystemSkill(String skillId);

    /**
     * register app domain
     *
     * @param domain
     * @throws IllegalDomainException
     */
    void registerAppDomain(Domain domain) throws IllegalDomainException;

    /**
     * 删除已注册的Domain
     *
     * @param domainName
     */
    void unregisterAppDomain(String domainName);

    /**
     * 删除已注册的Domain
     *
     * @param type App业务领域{@see DomainType}
     */
    void unregisterAppDomain(DomainType type);

    /**
     * clear vr vui status
     */
    void clearState(long tId);

    /**
     * get Vr Meta Data
     *
     * @return
     */
    VrMetaData getVrMetaData();

    /**
     * set vr info :tips
     *
     * @param tId
     * @param words
     */
    void setVrHints(long tId, List<String> words);

    /**
     * 注册唤醒事件
     *
     * @param event
     * @throws IllegalArgumentException
     * @throws UnsupportedWordException
     */
    String registerAppWakeupEvent(WakeUpEvent event) throws IllegalArgumentException, UnsupportedWordException;

    /**
     * 删除唤醒事件
     *
     * @param eventId
     */
    void unregisterAppWakeupEvent(String eventId);

    /**
     * 注册第三方页面和唤醒词的一一对应关系
     *
     * @param sceneId
     * @param event
     * @throws IllegalArgumentException
     */
    String registerSceneWakeupEvent(String sceneId, WakeUpEvent event) throws IllegalArgumentException;

    /**
     * 注册场景下的呼醒事件
     *
     * @param sceneId
     * @param events
     * @throws IllegalArgumentException
     */
    void registerSceneWakeupEvent(String sceneId, Set<WakeUpEvent> events) throws IllegalArgumentException;

    /**
     * 删除单个页面的唤醒词
     *
     * @param sceneId
     * @param word
     */
    void unregisterSceneWakeupEvent(String sceneId, String word);

    /**
     * 删除多个场景的唤醒词
     *
     * @param sceneId 场景id
     * @param words   唤醒词
     */
    void unregisterSceneWakeupEvent(String sceneId, Set<String> words);

    /**
     * 插入唤醒场景.
     *
     * @param scene
     * @throws MultiSceneException
     */
    String registerWakeupScene(WakeUpScene scene) throws IllegalArgumentException,
            MultiSceneException, IllegalSceneException;

    /**
     * 删除唤醒场景
     *
     * @param sceneId
     */
    void unregisterWakeupScene(String sceneId);

    /**
     * 插入离线事件
     *
     * @param event
     */
    String registerSystemWakeUpEvent(WakeUpEvent event) throws IllegalArgumentException, UnsupportedWordException;

    /**
     * 删除离线事件
     *
     * @param eventId
     */
    void unregisterSystemWakeUpEvent(String eventId);

    /**
     * 插入子唤醒场景.
     *
     * @param scene
     * @throws MultiSceneException
     */
    String registerSubWakeupScene(SubWakeupScene scene) throws IllegalArgumentException, MultiSceneException;

    /**
     * 删除子场景
     *
     * @param sceneId
     */
    void unregisterSubWakeupScene(String sceneId);

    /**
     * 删除所有子场景
     *
     */
    void unregisterAllSubWakeupScene();

    /**
     * 插入高优子场景.
     *
     * @param scene
     */
    String registerHighPriorityScene(SubWakeupScene scene);

    /**
     * 删除高优子场景
     *
     * @param sceneName
     */
    void unRegisterHighPriorityScene(String sceneName);

    /**
     * 监听语音是否激活
     *
     * @param listener
     */
    void setSpeechActiveListener(ISpeechActiveListener listener);

    /**
     * 删除已设置的语音激活监听
     */
    void removeSpeechActiveListener(ISpeechActiveListener listener);

    /**
     * 设置屏幕顶部提示栏
     */
    void setHelpInfo(HelpInfo helpInfo);

    /**
     * 设置热门联系人
     *
     * @param type
     * @param list
     */
    void setHotContactList(HotWordType type, List<HotContact> list);

    /**
     * 设置热门微信公众号
     */
    void setHotWechatList(HotWordType type, List<HotWechat> list);

    /**
     * 设置唤醒前的提示
     *
     * @param pkgName
     * @param hint
     */
    void setTryBeforeWakeup(String pkgName, String hint);

    /**
     * 设置语音上下文
     *
     * @param context
     */
    void setAsrContext(AsrContext context);

    /**
     * 设置语义上下文
     *
     * @param context
     */
    void setSemanticContext(SemanticContext context);

    /**
     * 设置当前小程序名称
     *
     * @param name
     */
    void setCurrentMiniProgramName(String name);

    /**
     * 设置当前小程序的白名单
     *
     * @param skills
     */
    void setMiniProgramList(Set<String> skills);

    /**
     * 设置当前的热门音乐
     *
     * @param type
     * @param list
     */
    void setHotMusicList(HotWordType type, List<HotMusic> list);

    /**
     * 设置尾部提示
     *
     * @param tips
     */
    void setTryHint(Set<String> tips);

    /**
     * 开始语音输入
     *
     * @param param
     */
    void startSTT(long sessionId, STTParams param) throws RemoteException;

    /**
     * 停止语音输入
     *
     * @param stopCallback
     */
    void stopSTT(OnStopCallback stopCallback) throws RemoteException;

    /**
     * 开始智能语音
     *
     * @param param
     */
    void startWaitSmartInput(long sessionId, SmartParams param);

    /**
     * 开始智能后台语音
     *
     * @param param
     */
    void startWaitSmartInputInBack(long sessionId, SmartParams param);

    /**
     * 停止智能语音输入
     *
     * @param stopCallback
     */
    void stopWaitSmartInput(OnStopCallback stopCallback);

    /**
     * 开始语音输入
     *
     * @param param
     */
    void startWaitVoiceInput(long sessionId, VoiceParams param);

    /**
     * 开始后台语音输入
     *
     * @param param
     */
    void startWaitVoiceInputInBack(long sessionId, VoiceParams param);

    /**
     * 停止语音输入
     *
     * @param stopCallback
     */
    void stopWaitVoiceInput(OnStopCallback stopCallback);

    /**
     * Reports a named action to the service, with extras given as string pairs.
     */
    void reportAction(String action, Map<String, String> extras);

    /**
     * Registers a callback for speech state changes. Pair each call with
     * unregistSpeechStateCallback using the same instance. Both calls cross the binder and may
     * throw RemoteException.
     */
    void registSpeechStateCallback(SpeechStateCallback callback) throws RemoteException;

    /**
     * Pass the same instance that was registered.
     */
    void unregistSpeechStateCallback(SpeechStateCallback callback) throws RemoteException;

    /**
     * Reports whether the record status is currently held.
     */
    boolean getRecordStatus();

    /**
     * Gives up the record status taken by applyRecordStatus. The boolean result reports whether
     * this succeeded.
     */
    boolean releaseRecordStatus();

    /**
     * Asks for the record status. Pair a true result with a later releaseRecordStatus.
     */
    boolean applyRecordStatus();

}
