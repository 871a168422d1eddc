/*
 * Picks a parser from the kind field of a VinylRequestParams: kinds 1 to 6 map to the six parsers,
 * and the two detail parsers also receive the albumId. Any other kind, or any other request type,
 * returns null.
 */
package vinyl.parser;

import request.QukuRequest;
import app.vinyl2.VinylRequestParams;

public class ParserFactory {
    public static Parser createParser(QukuRequest.RequestParams type) {
        if (type instanceof VinylRequestParams) {
            VinylRequestParams request = (VinylRequestParams) type;
            switch (request.kind) {
                case 1:
                    return new AlbumListParser();
                case 2:
                    return new AlbumArrayParser();
                case 3:
                    return new AlbumEditResultParser();
                case 4:
                    return new AlbumDetailParser(request.albumId);
                case 5:
                    return new AlbumDetailV2Parser(request.albumId);
                case 6:
                    return new VinylMusicVipInfoParser();
                default:
                    break;
            }
        }
        return null;
    }
}
