/*
 * Names a style and its numeric sid, with accessors keeping the m prefix.
 */
package cn.zenrevik.base.bean.vinylquku;

public class VinylStyleInfo extends BaseVinylItem {

    private String mName;
    private long mSid;

    public String getmName() {
        return mName;
    }

    public long getmSid() {
        return mSid;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmSid(long mSid) {
        this.mSid = mSid;
    }

}
