/*
 * Holds four int values, lrc, lrcx, lrcRoma and lrcxRoma, each defaulting to 0 and set separately.
 */
package app.bean;

import androidx.annotation.NonNull;

public class LyricTypeInfo {
    private int lrc;

    private int lrcx;

    private int lrcRoma;

    private int lrcxRoma;

    public void setLrc(int lrc) {
        this.lrc = lrc;
    }

    public void setLrcRoma(int lrcRoma) {
        this.lrcRoma = lrcRoma;
    }

    public void setLrcx(int lrcx) {
        this.lrcx = lrcx;
    }

    public void setLrcxRoma(int lrcxRoma) {
        this.lrcxRoma = lrcxRoma;
    }

    @Override
    @NonNull
    public String toString() {
        // The two Roma fields print under the labels lrc_roma and lrcx_roma, not under their field
        // names.
        return "LyricTypeInfo lrc:" + this.lrc + ",lrcx:" + this.lrcx + ",lrc_roma:" + this.lrcRoma + ",lrcx_roma:" + this.lrcxRoma;
    }
}
