package analytics;

/**
 * Event names of the play page's custom reports ("EVENT_NAME"), in the click_&lt;page&gt;_&lt;item&gt;
 * form the other pages report: the page is the play page ("MusicPlaying"), the item the cloud
 * drive's resource ("CloudPan", the cloud drive's page key).
 */
public final class StatEvents {

    private StatEvents() {
    }

    /** Playing the current song from the cloud drive (the quality dialog's cloud item). */
    public static String getCustomEventName() {
        return "click_MusicPlaying_CloudPan";
    }
}
