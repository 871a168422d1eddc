/*
 * Chooses the reply parser for AdHttpRequestV2, matching the parameter's runtime simple class name
 * to a parser from the app.ad.parser package. It covers the same eleven names as
 * AdParamHandlerFactory but uses its own parser classes. AdListParser and SpectrumConfigParser
 * here are not the melrero classes of the same names. An unknown name returns null, which the
 * caller turns into a 3002 result, and a null parameter throws NullPointerException.
 */
package ad.request.v2;

import app.cgi.BaseRequest;
import app.parser2.ResponseParser;

import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;

import app.ad.parser.AdCountdownParser;
import app.ad.parser.AdInfoParser;
import app.ad.parser.AdInfoParserPlain;
import app.ad.parser.AdInfoParserQuiet;
import app.ad.parser.AdInfoParserSilent;
import app.ad.parser.AdInfoPrintParser;
import app.ad.parser.AdListJsonParser;
import app.ad.parser.AdListParser;
import app.ad.parser.AdSubtitleParser;
import app.ad.parser.AdTitleParser;
import app.ad.parser.SpectrumConfigParser;

public class AdParamHandlerFactoryV2 {

    public static ResponseParser create(BaseRequest param) {
        // The switch compares names, not types, so a subclass falls through to default. A
        // same-named class from another package would reach its cast and throw ClassCastException.
        String paramTypeSimpleName = param.getClass().getSimpleName();
        switch (paramTypeSimpleName) {
            case "AdFocusPicParam":
                return new AdListParser((AdFocusPicParam) param);
            case "AdKaipingParam":
                return new AdInfoParser((AdKaipingParam) param);
            case "AdPendantParam":
                return new AdListJsonParser((AdPendantParam) param);
            case "AdPopupParam":
                return new AdInfoParserSilent((AdPopupParam) param);
            // Both countdown parameters share one parser, which receives the parameter uncast.
            case "FreeModeLastCountParam":
            case "FreeModeSurplusTimeParam":
                return new AdCountdownParser(param);
            case "FreeModeTokenStatusParam":
                return new AdTitleParser(param);
            case "AdSearchHistoryParam":
                return new AdInfoParserQuiet((AdSearchHistoryParam) param);
            case "AdSearchParam":
                return new AdInfoParserPlain((AdSearchParam) param);
            case "FreeModeSettingParam":
                return new AdInfoPrintParser((FreeModeSettingParam)param);
            case "FreeModeSwitchParam":
                return new AdSubtitleParser((FreeModeSwitchParam) param);
            // This parser is built without the parameter.
            case "SpectrumConfigParam":
                return new SpectrumConfigParser();
            default:
                return null;
        }
    }

}
