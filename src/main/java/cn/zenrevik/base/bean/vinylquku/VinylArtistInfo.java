/*
 * Plain data holder for one vinyl artist: a long id, a name, birth, death and setup dates, a
 * country, a type, a first-character string and a recommend string. Every date and flag field is a
 * String and no accessor parses or checks it, so any format checks fall to the callers.
 * VinylArtistListInfo and VinylArtistMusicInfo hold instances of this class.
 */
package cn.zenrevik.base.bean.vinylquku;

public class VinylArtistInfo extends BaseVinylItem {

    /**
     * Only numeric field; its getter and setter keep the m prefix in their names, as getmId and
     * setmId.
     */
    private long mId;
    private String mName;
    /**
     * Birth, death and setup dates are raw strings, so empty or unparsed values pass through
     * unchanged.
     */
    private String birthDay;
    private String country;
    private String deathDay;
    private String setupDate;
    private String type;
    private String firstchar;
    /**
     * Kept as a string, not a boolean, and never interpreted here.
     */
    private String recommend;

    public String getBirthDay() {
        return birthDay;
    }

    public String getCountry() {
        return country;
    }

    public String getDeathDay() {
        return deathDay;
    }

    public String getFirstchar() {
        return firstchar;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getSetupDate() {
        return setupDate;
    }

    public String getType() {
        return type;
    }

    public long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeathDay(String deathDay) {
        this.deathDay = deathDay;
    }

    public void setFirstchar(String firstchar) {
        this.firstchar = firstchar;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setSetupDate(String setupDate) {
        this.setupDate = setupDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

}
