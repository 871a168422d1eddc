package shield;

import app.playback.Playback;

import java.util.HashMap;

/**
 * Playback that also holds the ad shield map of showAd flags, keyed by element name.
 */
public interface ShieldListener extends Playback {
    void setShieldMap(HashMap<String, Integer> value);
    void loadShield(boolean force);

    /**
     * The shield is fetched only once the user has agreed to the privacy policy.
     */
    void setPrivacyAgreed(boolean agreed);
}
