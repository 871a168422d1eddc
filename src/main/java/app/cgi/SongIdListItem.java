/*
 * Read-only list of song ids, returned as the stored reference itself.
 */
package app.cgi;

import java.util.List;

public final class SongIdListItem extends BaseRequest {
    private List<Long> songIds;

    public final List<Long> getSongIds() {
        return songIds;
    }
}
