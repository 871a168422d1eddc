/*
 * Chooses the response parser for a request by the runtime type of its IHttpParam. Checks run top
 * to bottom and the first instanceof match wins, so a param matching two branches gets the earlier
 * parser. Parsers built on BaseWdbParser take no arguments. The plain-JSON favorite, collect-list,
 * program and info parsers receive the param itself. Any param type not listed returns null.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.AllFmLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmByCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmByLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmCheckFavParam;
import cn.zenrevik.unkeep.base.http.param.FmCollectListParam;
import cn.zenrevik.unkeep.base.http.param.FmFavParam;
import cn.zenrevik.unkeep.base.http.param.FmInfoParam;
import cn.zenrevik.unkeep.base.http.param.FmProgramParam;
import cn.zenrevik.unkeep.base.http.param.FmSearchParam;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.param.MyVideoParam;
import cn.zenrevik.unkeep.base.http.param.RecommendVideoParam;
import cn.zenrevik.unkeep.base.http.param.SearchVideoParam;
import cn.zenrevik.unkeep.base.http.param.VideoByMusicIdParam;
import cn.zenrevik.unkeep.base.http.param.VideoCategoryDetailParam;
import cn.zenrevik.unkeep.base.http.param.VideoCategoryParam;
import cn.zenrevik.unkeep.base.http.param.VideoOperationParam;
import cn.zenrevik.unkeep.base.http.param.VideoRateInfoParam;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;

public class KwParserFactory {

    /**
     * Returns the raw IKwParser type, so the compiler does not check that the parser's result type
     * fits the request. Callers must handle a null return.
     */
    public static IKwParser createParser(IHttpParam iHttpParam) {
        if (iHttpParam instanceof VideoCategoryParam) {
            return new VideoCategoryParser();
        } else if (iHttpParam instanceof VideoCategoryDetailParam) {
            return new VideoCategoryDetailParser();
        } else if (iHttpParam instanceof RecommendVideoParam) {
            return new RecommendVideoParser();
        } else if (iHttpParam instanceof SearchVideoParam) {
            return new SearchVideoParser();
        } else if (iHttpParam instanceof VideoOperationParam) {
            return new VideoOperationParser();
        } else if (iHttpParam instanceof MyVideoParam
                || iHttpParam instanceof VideoByMusicIdParam) {
            return new MyVideoParser();
        } else if (iHttpParam instanceof VideoUrlParam) {
            return new VideoUrlParser();
        } else if (iHttpParam instanceof VideoRateInfoParam) {
            return new VideoRateInfoParser();
        } else if (iHttpParam instanceof FmCategoryParam) {
            return new FmCategoryParser();
        } else if (iHttpParam instanceof FmByCategoryParam) {
            return new FmByCategoryParser();
        } else if (iHttpParam instanceof AllFmLocationParam) {
            return new FmAllLocationParser();
        } else if (iHttpParam instanceof FmByLocationParam) {
            return new FmByLocationParser();
        } else if (iHttpParam instanceof FmSearchParam) {
            return new FmSearchParser();
        } else if (iHttpParam instanceof FmFavParam) {
            // Each cast relies on the instanceof test just above it, so any reordering must keep
            // the two together.
            return new FmFavParser((FmFavParam) iHttpParam);
        } else if (iHttpParam instanceof FmCheckFavParam) {
            return new FmCheckFavParser((FmCheckFavParam) iHttpParam);
        } else if (iHttpParam instanceof FmCollectListParam) {
            return new FmCollectListParser((FmCollectListParam) iHttpParam);
        } else if (iHttpParam instanceof FmProgramParam) {
            return new FmProgramParser((FmProgramParam) iHttpParam);
        } else if (iHttpParam instanceof FmInfoParam) {
            return new FmInfoParser((FmInfoParam) iHttpParam);
        }
        // A null param also ends here, because instanceof is false for null.
        return null;
    }
}
