/*
 * Passes a BaseRequest straight to MusicListParser's constructor and adds nothing more.
 */
package app.parser4;

import app.cgi.BaseRequest;
import app.parser3.MusicListParser;

public class ParserBase extends MusicListParser {
	public ParserBase(BaseRequest cgi) {
		super(cgi);
	}
}
