package app.config2;

/**
 * Event names of the cloud drive page's click reports ("EVENT_NAME"), in the click_&lt;page&gt;_&lt;item&gt;
 * form the other pages report; the page key is the cloud drive's page type, "CloudPan".
 */
public final class ReportEvents {
    private static final String PAGE = "CloudPan";

    private ReportEvents() {}

    /** The play-all button. */
    public static String playAllEvent() {
        return "click_" + PAGE + "_PlayAll";
    }

    /** A row of the list, which plays the list from that row. */
    public static String playListEvent() {
        return "click_" + PAGE + "_List";
    }

    /** A single song played on its own. */
    public static String musicEvent() {
        return "click_" + PAGE + "_Music";
    }
}
