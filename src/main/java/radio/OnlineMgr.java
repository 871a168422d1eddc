package radio;

/**
 * Plays the liked radio (radio id 999999) on from one of its songs, and keeps which song is the
 * radio's current one.
 */
public interface OnlineMgr {
    void start();

    void setCurrentRid(long rid);

    /**
     * Makes the liked radio the play list and asks for its songs from the song rid on, the source
     * named by level; true when the radio was started.
     */
    boolean removeAfterDelete(long rid, String level);
}
