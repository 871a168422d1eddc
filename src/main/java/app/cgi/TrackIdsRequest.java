/*
 * Holds track ids as a long array, stored by reference and null until set.
 */
package app.cgi;

public class TrackIdsRequest extends BaseRequest {
    private long[] trackIds;

    public long[] getTrackIds() {
        return this.trackIds;
    }

    public void setTrackIds(long[] trackIds) {
        this.trackIds = trackIds;
    }
}
