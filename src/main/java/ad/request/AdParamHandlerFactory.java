/*
 * Maps a request parameter object to the parser that understands its reply. The match is on the
 * simple class name of the parameter's runtime class. Only AdHttpRequest.parseResponse calls it,
 * and a null return there becomes a code 3002 result.
 */
package ad.request;

import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;

import melrero.AdDetailParser;
import melrero.AdEntryParser;
import melrero.AdItemParser;
import melrero.AdListParser;
import melrero.AdListResultParser;
import melrero.AdPrintingParser;
import melrero.AdSingleParser;
import melrero.CountdownParser;
import melrero.SpectrumConfigParser;
import melrero.SubtitleParser;
import melrero.TitleStatusParser;

import app.cgi.BaseRequest;
import app.parser2.ResponseParser;

public class AdParamHandlerFactory {

    public static ResponseParser create(BaseRequest param) {
        // Matching is by simple name, not by type. A subclass with its own name falls to default.
        // A different class with one of these names would pass the switch and then fail the cast
        // with ClassCastException. A null parameter throws NullPointerException here.
        String paramTypeSimpleName = param.getClass().getSimpleName();
        switch (paramTypeSimpleName) {
            case "AdKaipingParam":
                return new AdItemParser((AdKaipingParam) param);
            case "AdPopupParam":
                return new AdDetailParser((AdPopupParam) param);
            case "AdSearchParam":
                return new AdEntryParser((AdSearchParam) param);
            case "AdSearchHistoryParam":
                return new AdSingleParser((AdSearchHistoryParam) param);
            // This parser is built without the parameter.
            case "SpectrumConfigParam":
                return new SpectrumConfigParser();
            case "AdFocusPicParam":
                return new AdListParser((AdFocusPicParam) param);
            case "AdPendantParam":
                return new AdListResultParser((AdPendantParam) param);
            // Both countdown parameters share one parser, which receives the parameter uncast, as
            // a plain BaseRequest.
            case "FreeModeLastCountParam":
            case "FreeModeSurplusTimeParam":
                return new CountdownParser(param);
            // Like the countdown parser, this one takes the parameter uncast.
            case "FreeModeTokenStatusParam":
                return new TitleStatusParser(param);
            case "FreeModeSwitchParam":
                return new SubtitleParser((FreeModeSwitchParam) param);
            case "FreeModeSettingParam":
                return new AdPrintingParser((FreeModeSettingParam)param);
            // Returning null, not throwing, lets the caller build the 3002 error result.
            default:
                return null;
        }
    }

}
