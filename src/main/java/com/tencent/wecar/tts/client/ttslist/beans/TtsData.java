/*
 * Maps one voice model record to a row of the OrmLite table "record": each annotated field becomes
 * a column of the same name, and the database assigns id on insert. TtsRecordDao stores, updates
 * and filters these objects by taskid, userId, inUse and inChose, and DatabaseHelper builds the
 * table from this class. The two public flags carry no DatabaseField annotation, so they hold
 * per-object screen state only and are never written to the table.
 */
package com.tencent.wecar.tts.client.ttslist.beans;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "record")
public class TtsData {
    /**
     * Each of these strings matches a columnName used in the annotations below, though
     * TtsRecordDao writes the same names as literals.
     */
    public static final String COLUMNNAME_NAME = "modelname";
    public static final String COLUMNNAME_ID = "id";
    public static final String COLUMNNAME_USER = "userId";
    public static final String COLUMNNAME_INUSE = "inUse";
    public static final String COLUMNNAME_INCHOSE = "inChose";
    public static final String COLUMNNAME_TASKID = "taskid";

    /**
     * Volatile so a write from one thread is seen by others; like mIsShowDelete it is not a column
     * and starts false on every object OrmLite loads.
     */
    public volatile boolean mIsDownLoading = false;
    public boolean mIsShowDelete = false;

    /**
     * useGetSet makes OrmLite read and write each column through the matching getter and setter
     * rather than the field itself, so each annotated field needs accessors OrmLite can find.
     */
    @DatabaseField(columnName = "progress" , useGetSet = true)
    private int progress =0;

    @DatabaseField(columnName = "inUse" , useGetSet = true)
    private boolean inUse =false;

    @DatabaseField(columnName = "inChose" , useGetSet = true)
    private boolean inChose =false;

    //本地地址
    @DatabaseField(columnName = "localPath" , useGetSet = true)
    private String localPath;

    @DatabaseField(columnName = "userId", useGetSet = true)
    private String userId;

    @DatabaseField(columnName = "modelname" , useGetSet = true)
    private String modelname;

    /**
     * generatedId lets the database pick the key on create and write it back into this object;
     * until then it holds 0, and dao.update finds the row to change by this value.
     */
    @DatabaseField(columnName = "id", useGetSet = true, generatedId = true)
    private int id;

    /**
     * insertOrUpdate in TtsRecordDao checks this value to choose between insert and update, and
     * getNo/setNo read and write this same field.
     */
    @DatabaseField(columnName = "taskid" , useGetSet = true)
    private String taskid;

    @DatabaseField(columnName = "demoWavPath", useGetSet = true)
    private String demoWavPath;

    @DatabaseField(columnName = "modelPath", useGetSet = true)
    private String modelPath;

    @DatabaseField(columnName = "modelSize", useGetSet = true)
    private long modelSize;

    @DatabaseField(columnName = "nickname", useGetSet = true)
    private String nickname;

    @DatabaseField(columnName = "status", useGetSet = true)
    private String status;

    @DatabaseField(columnName = "trainProgress", useGetSet = true)
    private int trainProgress;

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    @DatabaseField(columnName = "voiceType", useGetSet = true)
    private int voiceType;

    public String getDemoWavPath() {
        return demoWavPath;
    }

    public void setDemoWavPath(String demoWavPath) {
        this.demoWavPath = demoWavPath;
    }

    public int getProgress() {
        return progress;
    }

    public boolean getInUse() {
        return inUse;
    }

    public boolean getInChose() {
        return inChose;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setInChose(boolean inChose) {
        this.inChose = inChose;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same field as getTaskid under another name, so setNo changes what getTaskid returns.
     */
    public String getNo() {
        return taskid;
    }

    public void setNo(String no) {
        this.taskid = no;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public long getModelSize() {
        return modelSize;
    }

    public void setModelSize(long modelSize) {
        this.modelSize = modelSize;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTrainProgress() {
        return trainProgress;
    }

    public void setTrainProgress(int trainProgress) {
        this.trainProgress = trainProgress;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TtsData(){}

    /**
     * modelSize arrives as an int and is widened to the long field, while id, progress, inUse,
     * inChose and localPath keep their defaults (0, 0, false, false, null).
     */
    public TtsData(String demoWavPath,  String modelPath, int modelSize, String modelname,
                   String nickname, String status, String taskid, int trainProgress, int voiceType,String userId) {
        this.demoWavPath = demoWavPath;
        this.modelPath = modelPath;
        this.modelSize = modelSize;
        this.modelname = modelname;
        this.nickname = nickname;
        this.status = status;
        this.taskid = taskid;
        this.trainProgress = trainProgress;
        this.voiceType = voiceType;
        this.userId = userId;
    }

    /**
     * Lists every stored column plus mIsDownLoading but not mIsShowDelete; insertOrUpdate in
     * TtsRecordDao logs this text.
     */
    @Override
    public String toString() {
        return "TtsData{" +
                "mIsDownLoading=" + mIsDownLoading +
                ", demoWavPath='" + demoWavPath + '\'' +
                ", progress=" + progress +
                ", inUse=" + inUse +
                ", inChose=" + inChose +
                ", localPath='" + localPath + '\'' +
                ", userId='" + userId + '\'' +
                ", modelname='" + modelname + '\'' +
                ", id=" + id +
                ", taskid='" + taskid + '\'' +
                ", modelPath='" + modelPath + '\'' +
                ", modelSize=" + modelSize +
                ", nickname='" + nickname + '\'' +
                ", status='" + status + '\'' +
                ", trainProgress=" + trainProgress +
                ", voiceType=" + voiceType +
                '}';
    }
}
