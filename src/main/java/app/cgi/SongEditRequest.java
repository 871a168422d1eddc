/*
 * Paged request that edits a song list given as one songIds string.
 */
package app.cgi;

public class SongEditRequest extends PagedRequest {
    private int opType;
    private String songIds;

    public String getSongIds() {
        return this.songIds;
    }

    /**
     * Maps opType to a name: 1 gives "add", 2 gives "delete", and 0 or any other value gives an
     * empty string.
     */
    public String getOperation() {
        int opType = this.opType;
        return opType != 1 ? opType != 2 ? "" : "delete" : "add";
    }

    public void setSongIds(String songIds) {
        this.songIds = songIds;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
