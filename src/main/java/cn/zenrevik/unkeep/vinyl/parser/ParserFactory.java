/*
 * Chooses a parser from the request type in a VinlyParamExtra: 1 album list, 2 user album list, 3
 * album edit, and 4 and 5 the two detail parsers, which receive the extra's extend value. Any
 * other type, or any other extra class, gives null, so callers must check for null.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import cn.zenrevik.unkeep.vinyl.VinlyParamExtra;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyRunnable;

public class ParserFactory {

    public static IVinlyParser create(VinlyRunnable.Extra obj) {
        if (obj instanceof VinlyParamExtra) {
            VinlyParamExtra paramExtra = (VinlyParamExtra)obj;
            int requestType = paramExtra.requestType;
            if (requestType == 1) {
                return new AlbumListParser();
            }
            if (requestType == 2) {
                return new UserAlbumlistParser();
            }
            if (requestType == 3) {
                return new AlbumEditResultParser();
            }
            if (requestType == 4) {
                return new AlbumDetailParser(paramExtra.extend);
            }
            if (requestType == 5) {
                return new AlbumDetailV2Parser(paramExtra.extend);
            }
        }
        return null;
    }
}
