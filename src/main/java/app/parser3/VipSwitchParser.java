/*
 * Maps the data object of a pay-switch response into one PaySwitchInfo that holds integer switches
 * and the vip state string. The data is null when the response has no data object, and it runs
 * after CryptJsonParser has decoded the body and accepted code 200.
 */
package app.parser3;

import app.bean.GenericResult;
import app.model2.PaySwitchInfo;

import org.json.JSONObject;

public class VipSwitchParser extends CryptJsonParser<PaySwitchInfo> {

    @Override
    protected GenericResult<PaySwitchInfo> parseData(JSONObject jsonObject){
        GenericResult<PaySwitchInfo> result = new GenericResult<>();
        JSONObject dataJson = jsonObject.optJSONObject("data");
        PaySwitchInfo paySwitchInfo = null;
        if (dataJson != null){
            paySwitchInfo = new PaySwitchInfo();
            // Missing keys read as 0 through optInt and as an empty string through optString, so
            // absent switches look the same as switches sent as 0.
            paySwitchInfo.setPayVipSuperSwitch(dataJson.optInt("payVipSuperSwitch"));
            paySwitchInfo.setPayContentDigestAlbumSwitch(dataJson.optInt("payContentDigestAlbumSwitch"));
            paySwitchInfo.setContentSwitch(dataJson.optInt("contentSwitch"));
            paySwitchInfo.setPayContent501Switch(dataJson.optInt("payContent501Switch"));
            paySwitchInfo.setPayContentIxroVikSwitch(dataJson.optInt("payContentIxroVikSwitch"));
            paySwitchInfo.setPayContentVinylSwitch(dataJson.optInt("payContentVinylSwitch"));
            paySwitchInfo.setPayVipVehicleSwitch(dataJson.optInt("payVipVehicleSwitch"));
            paySwitchInfo.setPayVipCustomSwitch(dataJson.optInt("payVipCustomSwitch"));

            paySwitchInfo.setStatus(dataJson.optInt("status"));
            paySwitchInfo.setVipState(dataJson.optString("vipState"));
            // From here on, the keys differ from the setter names. For example, payBarSwitch takes
            // bubble, payTrialSwitch takes freeStart and payMusicSwitch takes freeMax, so match on
            // the key when changing either side.
            paySwitchInfo.setPayAudioSwitch(dataJson.optInt("freeModeSwitch"));
            paySwitchInfo.setPayBarSwitch(dataJson.optInt("bubble"));
            paySwitchInfo.setPayTrialSwitch(dataJson.optInt("freeStart"));
            paySwitchInfo.setPayDownloadSwitch(dataJson.optInt("freeDuration"));
            paySwitchInfo.setPayMusicSwitch(dataJson.optInt("freeMax"));
        }
        result.setData(paySwitchInfo);
        return result;
    }
}
