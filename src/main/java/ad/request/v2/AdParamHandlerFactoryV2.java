package ad.request.v2;

import app.cgi.BaseRequest;
import app.parser2.ResponseParser;

import adparamv2.AdFocusPicParamV2;
import adparamv2.AdKaipingParamV2;
import adparamv2.AdPendantParamV2;
import adparamv2.AdPopupParamV2;
import adparamv2.AdSearchHistoryParamV2;
import adparamv2.AdSearchParamV2;
import adparamv2.FreeModeSettingParamV2;
import adparamv2.FreeModeSwitchParamV2;

import app.ad.parser.AdCountdownParser;
import app.ad.parser.AdInfoParser;
import app.ad.parser.AdInfoParserPlain;
import app.ad.parser.AdInfoParserQuiet;
import app.ad.parser.AdInfoParserSilent;
import app.ad.parser.AdInfoPrintParser;
import app.ad.parser.AdListJsonParser;
import adparserv2.AdListParserV2;
import app.ad.parser.AdSubtitleParser;
import app.ad.parser.AdTitleParser;
import adparserv2.SpectrumConfigParserV2;

public class AdParamHandlerFactoryV2 {

    public static ResponseParser create(BaseRequest param) {
        String paramTypeSimpleName = param.getClass().getSimpleName();
        switch (paramTypeSimpleName) {
            // Names lack the V2 suffix but the casts target V2 classes; a request with a matching
            // name that is not a V2 class throws ClassCastException.
            case "AdFocusPicParam":
                return new AdListParserV2((AdFocusPicParamV2) param);
            case "AdKaipingParam":
                return new AdInfoParser((AdKaipingParamV2) param);
            case "AdPendantParam":
                return new AdListJsonParser((AdPendantParamV2) param);
            case "AdPopupParam":
                return new AdInfoParserSilent((AdPopupParamV2) param);
            case "FreeModeLastCountParam":
            case "FreeModeSurplusTimeParam":
                return new AdCountdownParser(param);
            case "FreeModeTokenStatusParam":
                return new AdTitleParser(param);
            case "AdSearchHistoryParam":
                return new AdInfoParserQuiet((AdSearchHistoryParamV2) param);
            case "AdSearchParam":
                return new AdInfoParserPlain((AdSearchParamV2) param);
            case "FreeModeSettingParam":
                return new AdInfoPrintParser((FreeModeSettingParamV2)param);
            case "FreeModeSwitchParam":
                return new AdSubtitleParser((FreeModeSwitchParamV2) param);
            case "SpectrumConfigParam":
                return new SpectrumConfigParserV2();
            default:
                // A null return leads AdHttpRequestV2 to report code 3002.
                return null;
        }
    }

}
