/*
 * Runs one upgrade check. It asks the server for config updates and resource updates at the same
 * time, puts every download task from both answers into one map keyed by task id, and starts all
 * of them through the shared download helper once both answers are in. Each finished download
 * moves from that map into a config or resource list. When the map empties with no error, the new
 * versions are recorded, the waiting files are renamed into place, the listed deletions run and
 * the version editor is finished. Any failed check or tracked download instead ends the session
 * with a single error report.
 */
package com.tencent.taes.cloudres;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.CheckResUpgradeRsp;
import com.tencent.taes.cloudres.bean.ConfigListBean;
import com.tencent.taes.cloudres.bean.PostActionBean;
import com.tencent.taes.cloudres.bean.ResListBean;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.download.DownloadHelper;
import com.tencent.taes.cloudres.download.DownloadInfo;
import com.tencent.taes.cloudres.download.DownloadListener;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.retrofit.CheckConfigUpgradeHandler;
import com.tencent.taes.cloudres.retrofit.CheckResUpgradeHandler;
import com.tencent.taes.cloudres.retrofit.ReportEventHandler;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.taes.cloudres.tools.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to both check handlers. It also owns an inner download listener, so all results for a
 * session come back to this one object.
 */
public class CheckUpgradeSession implements CheckConfigUpgradeHandler.Listener,CheckResUpgradeHandler.Listener{

    private static final String TAG = "CheckUpgradeSession";
    private Listener mListener;
    /**
     * Both flags are raised in startSession and each is cleared by its own check callback, success
     * or error. Downloads are only started once both are false.
     */
    private boolean isWaitingConfig = false;
    private boolean isWaitingRes = false;

    private CheckConfigUpgradeHandler mConfigHandler = new CheckConfigUpgradeHandler();
    private CheckResUpgradeHandler mResHandler = new CheckResUpgradeHandler();
    private ReportEventHandler mReportHandler = new ReportEventHandler();
    /**
     * Holds the download tasks still pending in the current session. The complete and error
     * callbacks act on a task only if its id is still in this map.
     */
    private Map<String,DownloadInfo> mDownloadList = new ConcurrentHashMap<>();
    private List<String> mDeleteResList = new CopyOnWriteArrayList<>();
    private List<String> mDeleteConfigList = new CopyOnWriteArrayList<>();
    private List<DownloadInfo> mUpgradeResList = new CopyOnWriteArrayList<>();
    private List<DownloadInfo> mUpgradeConfigList = new CopyOnWriteArrayList<>();
    /**
     * The deletion names are joined straight onto this prefix and no separator is added, so a
     * non-empty value must end with one.
     */
    private String mLocalPath = "";
    /**
     * Keeps whichever post action has the higher type across the two check answers. It stays null
     * until an answer supplies one.
     */
    private PostActionBean mPostAction = null;
    private DownloadHelper mDownloadHelper = DownloadHelper.getInstance();
    /**
     * A new editor is taken in every startSession. Only allFinish calls finish on it.
     */
    private VersionManager.Editor mEditor;
    /**
     * Set by a failed check or by a failed download that was still tracked. Once set, the session
     * can only end through allFinishWithError.
     */
    private boolean isError = false;
    /**
     * Makes sure listeners get at most one error per session, even though several failures can
     * each call allFinishWithError.
     */
    private boolean isErrorReported = false;
    /**
     * Counts sessions that ended, successful or failed. It is never reset.
     */
    private int mSessionCount = 0;
    private IUpgradeListener mUpgradeListener = null;
    /**
     * Must run before startSession, because every check answer and download event reaches this
     * object only through the listeners set here. It caps the helper at 4 tasks at a time.
     */
    public void init(){
        mConfigHandler.setListener(this);
        mResHandler.setListener(this);
        mDownloadHelper = DownloadHelper.getInstance();
        mDownloadHelper.registerListener(mDownloadListener);
        mDownloadHelper.setMaxTask(4);
    }


    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void wait(DownloadInfo info) {

        }

        @Override
        public void start(DownloadInfo info) {

        }

        @Override
        public void progress(long ant, long max, boolean bAccurate, DownloadInfo info, long leftTimeMs) {

        }

        @Override
        public void complete(DownloadInfo info) {
            LogUtils.d(TAG,"download complete, info = " + GsonUtils.toJson(info));
            // remove returns null for an id that is not tracked, such as a task already handled.
            // Such a call returns before any list change, event or completion check.
            if(mDownloadList.remove(info.getId()) == null){
                return;
            }

            // Type 2 tasks are applied as resources and type 1 tasks as configs. A task with any
            // other type only leaves the map and is never applied.
            if(info.getType() == 2){
                mUpgradeResList.add(info);
            }

            if(info.getType() == 1){
                mUpgradeConfigList.add(info);
            }
            mReportHandler.trackEvent(info.getStatTag(), "10005");

            checkAllComplete();
        }

        @Override
        public void error(DownloadInfo info, String msg, int errorType) {
            LogUtils.d(TAG,"download error, msg = " + msg + " info = " + GsonUtils.toJson(info));
            // This code is kept when errorType matches none of the cases below.
            String eventName = "10003";
            // isError is set only for a task this session still tracks. The event is tracked and
            // checkAllComplete runs in either case.
            if(mDownloadList.containsKey(info.getId())){
                mDownloadList.remove(info.getId());
                isError = true;
            }
            // For example, errorType 10002 reports "10001" and 10003 reports "10002"; any unlisted
            // errorType keeps "10003".
            switch (errorType){
                case 10001:
                    eventName = "10004";
                    break;
                case 10002:
                    eventName = "10001";
                    break;
                case 10003:
                    eventName = "10002";
                    break;
            }

            mReportHandler.trackEvent(info.getStatTag(), eventName);
            checkAllComplete();
        }

        @Override
        public void pause(DownloadInfo info) {

        }

        @Override
        public void delete(DownloadInfo info) {

        }

        // Runs after every finished or failed task. Once isError is set, listeners are told only
        // by the first call to allFinishWithError in the session.
        private void checkAllComplete() {
            if(isError){
                LogUtils.d(TAG,"error, rollback all download task");
                allFinishWithError();
            }else if(mDownloadList.isEmpty()){
                LogUtils.d(TAG,"config update finish");
                // Configs are applied first, then resources, then deletions. allFinish then
                // finishes the editor and tells the listeners.
                configUpdateComplete();
                resUpdateComplete();
                deleteFiles();
                allFinish();
            }
        }
    };

    /**
     * Clears all per-session state before the two requests go out. Both waiting flags are raised
     * first, so whichever answer arrives first waits for the other.
     */
    public void startSession(){
        mDownloadList.clear();
        mDeleteConfigList.clear();
        mDeleteResList.clear();
        mUpgradeConfigList.clear();
        mUpgradeResList.clear();
        isWaitingConfig = true;
        isWaitingRes = true;
        mPostAction = null;
        isError = false;
        isErrorReported = false;
        mEditor = VersionManager.getInstance().edit();
        mConfigHandler.checkConfigUpgrade();
        mResHandler.checkResUpgrade();
        LogUtils.d(TAG,"start checkUpgrade");
    }



    @Override
    public void onCheckConfigUpgradeComplete(CheckConfigUpgradeRsp rsp) {
        isWaitingConfig = false;
        LogUtils.d(TAG,"onCheckConfigUpgradeComplete");
        List<DownloadInfo> downloadInfoList = mConfigHandler.generateDownloadInfos(rsp.getConfigList());
        for(DownloadInfo info : downloadInfoList){
            mDownloadList.put(info.getId(),info);
            mReportHandler.trackEvent(info.getStatTag(), "10000");
        }
        // A later answer replaces the stored action only with a strictly higher type. With stored
        // type 1 and new type 2 it is replaced; with equal types the first is kept. When an action
        // is already stored, the response must carry a non-null one, because its type is read.
        if(mPostAction == null || mPostAction.getType() < rsp.getPostAction().getType()){
            mPostAction = rsp.getPostAction();
        }
        // These names are only acted on in deleteFiles, which runs only on the success paths.
        mDeleteConfigList.addAll(rsp.getDeleteConfigList());
        checkUpgradeFinish();
    }

    /**
     * Called after each check answer or check error, and does nothing until both checks have
     * reported.
     */
    private void checkUpgradeFinish(){
        if(isWaitingConfig || isWaitingRes ){
            LogUtils.d(TAG,"checkUpdateFinish = false, isWaitingRes = " + isWaitingRes +" isWaitingConfig = " +isWaitingConfig);
            return;
        }
        //有失败的下载
        if(isError){
           // A failed check ends the session here, so tasks gathered from the other check are
           // never started.
           allFinishWithError();
        }else if(mDownloadList.size()>0){
            // Passes a copy of the tasks, so later removals from the map by callbacks do not
            // change the list the helper received.
            mDownloadHelper.start(new ArrayList(mDownloadList.values()));
        }else {
            // With nothing to download, the upgrade apply steps are skipped, so no upgrade
            // notifications go out; only deletions run before the session finishes.
            deleteFiles();
            allFinish();
        }

    }
    /**
     * Only the first call in a session reaches the listeners; every later call returns at once.
     */
    private void allFinishWithError(){
        if(isErrorReported){
            return;
        }
        isErrorReported = true;
        if(mListener != null){
            mListener.onError(new Exception("update failed"));
        }

        // Sends the tracked events just as the success path does. The upgrade listener then gets
        // false along with the new session count.
        mReportHandler.reportEvent();
        notifyUpgradeComplete(false);
    }

    private void allFinish(){
        // The editor is finished before the listener runs, and the stored post action is then
        // passed on, which may be null.
        mEditor.finish();
        if(mListener != null){
            mListener.onComplete(mPostAction);
        }
        mReportHandler.reportEvent();
        notifyUpgradeComplete(true);
    }

    @Override
    public void onCheckConfigUpgradeError(Throwable e) {
        LogUtils.e(TAG,"onCheckConfigUpgradeError = " + e.getMessage(), e);
        isWaitingConfig = false;
        isError = true;
        checkUpgradeFinish();
    }

    @Override
    public void onCheckResUpgradeComplete(CheckResUpgradeRsp rsp) {
        isWaitingRes = false;
        LogUtils.d(TAG,"onCheckResUpgradeComplete");
        List<DownloadInfo> downloadInfoList = mResHandler.generateDownloadInfos(rsp.getResList());
        for(DownloadInfo info : downloadInfoList){
            mDownloadList.put(info.getId(),info);
            mReportHandler.trackEvent(info.getStatTag(), "10000");
        }

        if(mPostAction == null || mPostAction.getType() < rsp.getPostAction().getType()){
            mPostAction = rsp.getPostAction();
        }
        mDeleteResList.addAll(rsp.getDeleteResList());
        checkUpgradeFinish();
    }

    @Override
    public void onCheckResUpgradeError(Throwable e) {
        LogUtils.e(TAG,"onCheckResUpgradeError = " + e.getMessage(), e);
        isWaitingRes = false;
        isError = true;
        checkUpgradeFinish();
    }

    /**
     * For each applied resource it records a version entry built from the task's hash, size, url,
     * name, version and stat tag, then moves the file into place. The bus is notified even when
     * the list is empty, for example when every download was a config.
     */
    private void resUpdateComplete(){
        List<String> resList = new ArrayList<>();
        for(DownloadInfo info : mUpgradeResList){
            ResListBean resInfo = new ResListBean();
            resInfo.setFileSha256(info.getSha256());
            resInfo.setFileSize(info.getContentLength());
            resInfo.setFileUrl(info.getUrl());
            resInfo.setResName(info.getName());
            resInfo.setResVer(info.getVersion());
            resInfo.setStatTag(info.getStatTag());
            mEditor.putResVersion(resInfo);
            resList.add(info.getName());
            fileUpdateComplete(info);

        }

        CloudResEventBus.getInstance().notifyResUpgrade(resList);

    }

    /**
     * Does the same as resUpdateComplete, but for config tasks, through the config version setters
     * and the config notification.
     */
    private void configUpdateComplete(){
        List<String> configList = new ArrayList<>();
        for(DownloadInfo info : mUpgradeConfigList){
            ConfigListBean configInfo = new ConfigListBean();
            configInfo.setFileSha256(info.getSha256());
            configInfo.setFileSize(info.getContentLength());
            configInfo.setFileUrl(info.getUrl());
            configInfo.setConfigFileName(info.getName());
            configInfo.setConfigFileVer(info.getVersion());
            configInfo.setStatTag(info.getStatTag());
            mEditor.putConfigVersion(configInfo);
            configList.add(info.getName());
            fileUpdateComplete(info);
        }
        CloudResEventBus.getInstance().notifyConfigUpgrade(configList);
    }

    /**
     * A name that resolves outside the local path keeps its file. It is still removed from the
     * version records and still included in the deletion notification.
     */
    private void deleteFiles(){
        if(mDeleteConfigList.size()>0){
            for(String configName : mDeleteConfigList){
                if(isInsideLocalPath(configName)){
                    FileUtils.deleteFile(mLocalPath + configName);
                }else {
                    LogUtils.e(TAG, "skip deleting file outside local path: " + configName);
                }
                mEditor.removeConfigVersion(configName);
            }
            CloudResEventBus.getInstance().notifyConfigDelete(mDeleteConfigList);
        }

        if(mDeleteResList.size()>0){
            for(String resName : mDeleteResList){
                if(isInsideLocalPath(resName)){
                    FileUtils.deleteFile(mLocalPath +resName);
                }else {
                    LogUtils.e(TAG, "skip deleting file outside local path: " + resName);
                }
                mEditor.removeResVersion(resName);
            }
            CloudResEventBus.getInstance().notifyResDelete(mDeleteResList);
        }
    }
    /**
     * Canonicalizes both paths before comparing them; an empty prefix means the current directory.
     * For example, with base "/data/res/" the name "../x" resolves to "/data/x" and is rejected.
     * The separator is appended so that "/data/res2" does not count as inside "/data/res". A null
     * name, an empty name or an IOException all yield false.
     */
    private boolean isInsideLocalPath(String name){
        if(name == null || name.isEmpty()){
            return false;
        }
        try {
            File baseDir = new File(mLocalPath.isEmpty() ? "." : mLocalPath).getCanonicalFile();
            File target = new File(mLocalPath + name).getCanonicalFile();
            String basePath = baseDir.getPath();
            if(!basePath.endsWith(File.separator)){
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The old local file is deleted only when a waiting file exists to replace it, so a missing
     * download leaves the old file in place. The rename is attempted either way.
     */
    private void fileUpdateComplete(DownloadInfo info){
        if(FileUtils.fileExist(info.getWaitingPath()) && FileUtils.fileExist(info.getLocalPath())){
            FileUtils.deleteFile(info.getLocalPath());
        }
        LogUtils.e(TAG, "fileUpdateComplete = " + info.getName());
        FileUtils.renameFile(info.getWaitingPath(), info.getLocalPath());
    }
    public void setListener(Listener listener){
        mListener = listener;
    }

    /**
     * The count is incremented before the callback, so the first ended session reports 1.
     */
    private void notifyUpgradeComplete(boolean isSuccess){
        mSessionCount++;
        if(mUpgradeListener != null){
            mUpgradeListener.onUpgradeComplete(isSuccess,mSessionCount);
        }
    }

    public void setUpgradeListener(IUpgradeListener upgradeListener){
        mUpgradeListener = upgradeListener;
    }

    /**
     * onComplete receives the chosen post action, which may be null. onError receives a generic
     * exception, not the original cause.
     */
    public interface Listener{
        void onComplete(PostActionBean postAction);
        void onError(Throwable throwable);
    }

    /**
     * Called once per ended session with the outcome and the running count of ended sessions.
     */
    public interface IUpgradeListener{
        void onUpgradeComplete(boolean isSuccess, int sessionCount);
    }
}
