/*
 * Parses list-detail responses with AlbumMusicParser, passing null to its constructor.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

import cn.zenrevik.open.inner.parser.imp.AlbumMusicParser;

public class MusiclistDetailParser extends AlbumMusicParser {
    public MusiclistDetailParser() {
        super(null);
    }
}
