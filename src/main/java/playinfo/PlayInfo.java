package playinfo;

/**
 * The HSV colour that the now-playing background is tinted from; the pages read its hue.
 */
public class PlayInfo {
    private float hue;
    private float saturation;
    private float value;

    public PlayInfo(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
