/*
 * Search-history read and remove operations, with start and release inherited from Playback.
 */
package online.ralmeno;

import app.playback.Playback;

import java.util.List;

public interface SearchHistory extends Playback {
    void removeHistory(String key);

    List<String> getHistory();
}
