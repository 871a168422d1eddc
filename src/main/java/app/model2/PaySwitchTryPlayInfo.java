/*
 * Groups trial playback texts with a list of PaySwitchTryInfo entries. setTryItems, setPlayStart,
 * setPlaySuperStart and setTryEndPause return this so calls can be chained. setPlayEnd and
 * setPlaySuperEnd return void, so they can only come last in a chain or be called on their own.
 */
package app.model2;

import java.util.List;

public class PaySwitchTryPlayInfo {
    private String playEnd;
    private String playStart;
    private String playSuperEnd;
    private String playSuperStart;
    private String tryEndPause;
    /**
     * Held by reference: getTryItems returns the same list that was set, and it is null until
     * setTryItems runs.
     */
    private List<PaySwitchTryInfo> tryItems;

    public List<PaySwitchTryInfo> getTryItems() {
        return this.tryItems;
    }

    public String getPlayEnd() {
        return this.playEnd;
    }

    public String getPlaySuperStart() {
        return this.playSuperStart;
    }

    public String getPlaySuperEnd() {
        return this.playSuperEnd;
    }

    public String getTryEndPause() {
        return this.tryEndPause;
    }

    public PaySwitchTryPlayInfo setTryItems(List<PaySwitchTryInfo> tryItems) {
        this.tryItems = tryItems;
        return this;
    }

    public PaySwitchTryPlayInfo setPlayStart(String playStart) {
        this.playStart = playStart;
        return this;
    }

    /**
     * Returns void unlike its neighbours, so it cannot be followed by another chained call.
     */
    public void setPlayEnd(String playEnd) {
        this.playEnd = playEnd;
    }

    public PaySwitchTryPlayInfo setPlaySuperStart(String playSuperStart) {
        this.playSuperStart = playSuperStart;
        return this;
    }

    public void setPlaySuperEnd(String playSuperEnd) {
        this.playSuperEnd = playSuperEnd;
    }

    public PaySwitchTryPlayInfo setTryEndPause(String tryEndPause) {
        this.tryEndPause = tryEndPause;
        return this;
    }

    @Override
    public String toString() {
        // Labels itself PaySwitchTryInfo and prints only tryEndPause, playStart and
        // playSuperStart, so the output reads like a trial entry and hides the item list.
        return "PaySwitchTryInfo{tryEndPause='" + this.tryEndPause + '\'' + ", playStart='" + this.playStart + '\'' + ", playSuperStart='" + this.playSuperStart + '\'' + '}';
    }
}
