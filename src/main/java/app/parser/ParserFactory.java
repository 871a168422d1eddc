/*
 * Chooses a ResultTask parser for a request by testing the params' runtime class against each
 * params type in turn. The first matching branch wins, so the order of the instanceof checks
 * decides which parser a params object that fits several types receives. Null params or an
 * unlisted type fall through every check and give null.
 */
package app.parser;

import selratec.AlbumIdParams;
import selratec.SylaLiaParams;
import selratec.CgiRequestParams;
import selratec.FavListParams;
import selratec.FileDownloadParams;
import selratec.FmAllCategoryParams;
import selratec.FmAllLocationParams;
import selratec.FmByCategoryParams;
import selratec.FmByLocationParams;
import selratec.KeywordParams;
import selratec.NameParams;
import selratec.RangeParams;
import selratec.SearchSelraTec;
import selratec.SearchParams;
import selratec.TagParams;
import selratec.UserIdParams;
import selratec.VideoSearchParams;
import app.task.ResultTask;

public class ParserFactory {

    public static ResultTask create(CgiRequestParams params) {
        ResultTask parser = null;
        if (params instanceof RangeParams) {
            parser = new VideoCategoryDetailParser();
        } else if (params instanceof VideoSearchParams) {
            parser = new SearchVideoParser((VideoSearchParams) params);
        } else if (params instanceof FileDownloadParams) {
            parser = new VideoOperationParser();
        } else if (params instanceof UserIdParams) {
            parser = new MyVideoParser();
        } else if (params instanceof SylaLiaParams) {
            // SylaLiaParams splits on its token: a token equal to TYPE selects
            // VideoUrlByVidParser, any other token VideoUrlParser.
            if (SylaLiaParams.TYPE.equals(((SylaLiaParams) params).getToken())) {
                parser = new VideoUrlByVidParser((SylaLiaParams) params);
            } else {
                parser = new VideoUrlParser((SylaLiaParams) params);
            }
        } else if (params instanceof AlbumIdParams) {
            parser = new VideoRateInfoParser();
        } else if (params instanceof FmAllCategoryParams) {
            parser = new FmCategoryParser();
        } else if (params instanceof FmByCategoryParams) {
            parser = new FmByCategoryParser();
        } else if (params instanceof FmAllLocationParams) {
            // The all-locations list.
            parser = new HolidaySkinParser();
        } else if (params instanceof FmByLocationParams) {
            parser = new FmByLocationParser();
        } else if (params instanceof SearchSelraTec) {
            parser = new FmSearchParser();
        } else if (params instanceof SearchParams) {
            parser = new FmFavParser((SearchParams) params);
        } else if (params instanceof KeywordParams) {
            parser = new ConfigFlagParser((KeywordParams) params);
        } else if (params instanceof FavListParams) {
            parser = new FmContentListParser((FavListParams) params);
        } else if (params instanceof TagParams) {
            parser = new FmDetailParser((TagParams) params);
        } else if (params instanceof NameParams) {
            parser = new FmInfoParser((NameParams) params);
        }

        // Returned as a raw ResultTask, so the result type is unchecked at the call site.
        return parser;
    }
}
