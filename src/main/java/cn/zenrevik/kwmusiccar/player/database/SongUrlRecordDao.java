package cn.zenrevik.kwmusiccar.player.database;

/**
 * Access to play_song_url_record, the cached play URL of each song and quality.
 */
public interface SongUrlRecordDao {
    /** Forgets every cached URL. */
    void deleteAll();
}
