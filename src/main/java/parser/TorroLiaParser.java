package parser;

import app.cgi.TorroLiaRequest;
import app.parser3.TorroLiaPostResultParser;

/**
 * Result of a cross-device play-list request; read as in TorroLiaPostResultParser.
 */
public class TorroLiaParser extends TorroLiaPostResultParser {
    public TorroLiaParser(TorroLiaRequest request) {
        super();
    }
}
