package radio;

/**
 * Keeps which online song is the current one, so that deleting it can stop the play list that is
 * loaded page by page.
 */
public interface OnlineMgr {
    void start();

    void setCurrentRid(long rid);

    /**
     * True when the deleted song is the current one.
     */
    boolean removeAfterDelete(long rid, String level);
}
