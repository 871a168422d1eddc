package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * One image of an ad (cover, banner, icon or file image): where it is, how long it stays, the
 * page it opens and the tracking URLs reported for it.
 */
public class AdImgEntity {
    public String imageUrl;
    public String coverUrl;
    public long validMillis;
    public int showDelaySeconds;
    public String skipText;
    public String pageUrl;
    public String dialogText;
    public String viewTrackUrl;
    public String clickTrackUrl;
    public String openTrackUrl;
    public String closeTrackUrl;
    /** A mandatory image must be ready before its ad may play. */
    public boolean mandatory;

    public boolean isMandatory() {
        return mandatory;
    }
}
