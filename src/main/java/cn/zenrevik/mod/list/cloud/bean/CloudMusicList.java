package cn.zenrevik.mod.list.cloud.bean;

/**
 * A song list as the cloud list service describes it. The service's list id is also read as
 * listId and pid, its title as name, its picture as image and its version as ver.
 */
public class CloudMusicList {

    private long id;
    private String title;
    private String pic;
    private String info;
    private String tag;
    private String type;
    private int musicNum;
    private int turn;
    private int ver;
    private long absTime;
    private long sig;
    private long uid;
    private String userName;
    private int playCount;
    private int shareCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getListId() {
        return id;
    }

    public void setListId(long listId) {
        this.id = listId;
    }

    public long getPid() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getPicUrl() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getImage() {
        return pic;
    }

    public void setImage(String image) {
        this.pic = image;
    }

    public String getDescription() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTags(String tags) {
        this.tag = tags;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMusicCount() {
        return musicNum;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getVersion() {
        return ver;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public long getUpdateTime() {
        return absTime;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public long getSig() {
        return sig;
    }

    public void setSig(long sig) {
        this.sig = sig;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
