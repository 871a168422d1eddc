/*
 * Per-quality trial token strings with a timestamp. The setters for dolby, flac, high, hiRes,
 * lossless and standard return this for chaining. setSuperQuality, setVinyl and setTimestamp
 * return void, so a chain has to end with one of them.
 */
package app.model2;

public class TryTokenInfoChild {
    private String dolby;
    private String flac;
    private String high;
    private String hiRes;
    private String lossless;
    private String standard;
    private String superQuality;
    /**
     * The only field with a getter; it defaults to 0, and no unit is fixed here.
     */
    private long timestamp;
    private String vinyl;

    public long getTimestamp() {
        return this.timestamp;
    }

    public TryTokenInfoChild setDolby(String dolby) {
        this.dolby = dolby;
        return this;
    }

    public TryTokenInfoChild setFlac(String flac) {
        this.flac = flac;
        return this;
    }

    public TryTokenInfoChild setHigh(String high) {
        this.high = high;
        return this;
    }

    public TryTokenInfoChild setHiRes(String hiRes) {
        this.hiRes = hiRes;
        return this;
    }

    public TryTokenInfoChild setLossless(String lossless) {
        this.lossless = lossless;
        return this;
    }

    public TryTokenInfoChild setStandard(String standard) {
        this.standard = standard;
        return this;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSuperQuality(String superQuality) {
        this.superQuality = superQuality;
    }

    public void setVinyl(String vinyl) {
        this.vinyl = vinyl;
    }

    @Override
    public String toString() {
        // Uses short labels L, H, S, F, HR and DB, leaves out superQuality and vinyl, and prints
        // timestamp inside quotes although it is a long.
        return "TryTokenInfoChild{L='" + this.lossless + '\'' + ", H='" + this.high + '\'' + ", S='" + this.standard + '\'' + ", F='" + this.flac + '\'' + ", HR='" + this.hiRes + '\'' + ", DB='" + this.dolby + '\'' + ", timestamp='" + this.timestamp + '\'' + '}';
    }
}
