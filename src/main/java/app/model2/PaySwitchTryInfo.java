/*
 * One trial entry: a timing window, guide and trial texts, durations, a type and a VIP state,
 * filled field by field through setters. Only guideButton, guideText, tryDuration,
 * tryShowDuration, tryText and tryType have getters. The other nine fields can be seen only
 * through toString, which prints all fifteen.
 */
package app.model2;

public class PaySwitchTryInfo {
    /**
     * Start and end times are plain strings, so no parsing, time zone handling or ordering check
     * happens here; a startTime later than endTime is stored as given.
     */
    private String endTime;
    private String guideButton;
    /**
     * guideDuration and guideFrequency are write-only ints that default to 0, with no unit fixed
     * in this class.
     */
    private int guideDuration;
    private int guideFrequency;
    private String guideText;
    private int id;
    private String name;
    private String startTime;
    private int status;
    /**
     * tryDuration and tryShowDuration are separate ints with no unit fixed here and no rule
     * linking them; both default to 0, and tryShowDuration larger than tryDuration is accepted.
     */
    private int tryDuration;
    private int tryShowDuration;
    private String tryText;
    /**
     * Free-form string; nothing here checks it against a known set of trial types.
     */
    private String tryType;
    private String version;
    private String vipState;

    public String getGuideButton() {
        return this.guideButton;
    }

    public String getGuideText() {
        return this.guideText;
    }

    public int getTryDuration() {
        return this.tryDuration;
    }

    public int getTryShowDuration() {
        return this.tryShowDuration;
    }

    public String getTryText() {
        return this.tryText;
    }

    public String getTryType() {
        return this.tryType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuideButton(String guideButton) {
        this.guideButton = guideButton;
    }

    public void setGuideDuration(int guideDuration) {
        this.guideDuration = guideDuration;
    }

    public void setGuideFrequency(int guideFrequency) {
        this.guideFrequency = guideFrequency;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTryDuration(int tryDuration) {
        this.tryDuration = tryDuration;
    }

    public void setTryShowDuration(int tryShowDuration) {
        this.tryShowDuration = tryShowDuration;
    }

    public void setTryText(String tryText) {
        this.tryText = tryText;
    }

    public void setTryType(String tryType) {
        this.tryType = tryType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    @Override
    public String toString() {
        // Prints every field, string fields in single quotes, so a null shows as 'null' and ints
        // that were never set show as 0.
        return "PaySwitchTryInfo{endTime='" + this.endTime + '\'' + ", guideButton='" + this.guideButton + '\'' + ", guideDuration=" + this.guideDuration + ", guideFrequency=" + this.guideFrequency + ", guideText='" + this.guideText + '\'' + ", id=" + this.id + ", name='" + this.name + '\'' + ", startTime='" + this.startTime + '\'' + ", status=" + this.status + ", tryDuration=" + this.tryDuration + ", tryShowDuration=" + this.tryShowDuration + ", tryText='" + this.tryText + '\'' + ", tryType='" + this.tryType + '\'' + ", version='" + this.version + '\'' + ", vipState='" + this.vipState + '\'' + '}';
    }
}
