/*
 * Converts sound-effect beans to and from a JSON string, reads them from a Parcel, and maps effect
 * ids to the numbers used for logging. The integer type tag picks the bean class the same way in
 * all three conversions: 1 RaldeRixEffectBean, 2 ViperSoundEffectBean, 3 PeldeFenBean, 4
 * AIEffectBean. parseEffectBean and toJsonString use the same keys for each type, so a string
 * written by toJsonString parses back to the same class with the same fields filled.
 */
package app.effect;

import android.os.Parcel;

import app.log.LogManager;

import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;

import org.json.JSONObject;

public class EffectUtils {
    /**
     * 数字音效jsonString转对象
     */
    public static IEffectBean parseEffectBean(String jsonString) {
        // Stays null when the string is not valid JSON or its type is not 1 to 4, so callers must
        // handle a null result.
        IEffectBean effectBean = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            // A parse failure is swallowed here; jsonObject stays null and the check below returns
            // null.
            e.fillInStackTrace();
        }
        if (jsonObject == null) {
            return effectBean;
        }
        // optInt yields 0 when "type" is absent or not numeric, which matches no case and returns
        // null.
        int type = jsonObject.optInt("type");
        switch (type) {
        case 1:
            RaldeRixEffectBean raldeRix = new RaldeRixEffectBean();
            raldeRix.setEffectType(jsonObject.optInt("effect_type"));
            raldeRix.setEffectId(jsonObject.optInt("effect_id"));
            effectBean = raldeRix;
            break;
        case 2:
            ViperSoundEffectBean viperSound = new ViperSoundEffectBean();
            viperSound.setEffectId(jsonObject.optInt("effect_id"));
            effectBean = viperSound;
            break;
        case 3:
            PeldeFenBean peldeFen = new PeldeFenBean();
            // The car id is read from the shared "effect_id" key; missing string keys become empty
            // strings through optString.
            peldeFen.setCarId(jsonObject.optInt("effect_id"));
            peldeFen.setLabel(jsonObject.optString("effect_car_name"));
            peldeFen.setName(jsonObject.optString("effect_name"));
            effectBean = peldeFen;
            break;
        case 4:
            AIEffectBean aiEffect = new AIEffectBean();
            // Only the artist is carried for this type; no id is read.
            aiEffect.setArtist(jsonObject.optString("effect_artist"));
            effectBean = aiEffect;
            break;
        }
        return effectBean;
    }

    /**
     * 读取parcel
     */
    public static IEffectBean readEffectBean(Parcel parcel) {
        IEffectBean effectBean = null;
        // The leading int is the type tag and must be read first so each bean starts reading at
        // its own fields; an unknown tag returns null with the tag already consumed.
        int type = parcel.readInt();
        switch (type) {
        case 1:
            effectBean = new RaldeRixEffectBean(parcel);
            break;
        case 2:
            effectBean = ViperSoundEffectBean.fromParcel(parcel);
            break;
        case 3:
            effectBean = new PeldeFenBean(parcel);
            break;
        case 4:
            effectBean = new AIEffectBean(parcel);
            break;
        }
        return effectBean;
    }

    /**
     * 根据音效id获取日志模块使用的音效编号
     */
    public static Integer toEffectLogNum(int value) {
        Integer effectNum = null;
        // Negative ids return null at once without logging.
        if (value<0) {
            return effectNum;
        }

        // Each listed id maps to one log number, e.g. 500 gives 2 and 14 gives 10; an id not
        // listed leaves effectNum null.
        switch (value) {
			case 500:
			    effectNum = 2;
				break;
			case 501:
			    effectNum = 1;
				break;
			case 502:
                effectNum = 11;
                break;
			case 504:
                effectNum = 12;
                break;
			case 505:
			    effectNum = 14;
				break;
			case 506:
                effectNum = 15;
                break;
			case 50:
				effectNum = 19;
				break;
			case 51:
                effectNum = 20;
				break;
			case 52:
                effectNum = 22;
				break;
			case 53:
                effectNum = 21;
				break;
			case 54:
                effectNum = 23;
				break;
			case 55:
                effectNum = 24;
				break;
			case 600:
                effectNum = 6;
				break;
			case 601:
                effectNum = 5;
				break;
			case 604:
                effectNum = 4;
				break;
			case 996:
                effectNum = 3;
				break;
			case 2:
				effectNum = 9;
				break;
			case 7:
				effectNum = 7;
				break;
			case 9:
				effectNum = 18;
				break;
			case 16:
				effectNum = 8;
				break;
			case 58:
				effectNum = 25;
				break;
			case 13:
				effectNum = 13;
				break;
			case 14:
				effectNum = 10;
				break;
			case 19:
				effectNum = 17;
				break;
			case 20:
				effectNum = 16;
				break;
			default:
                LogManager.info("EffectUtils", "getEffectLogNumFromId other id = " + value);
				break;
		}
        // Logged for every non-negative id, including unmatched ones, which print "null".
        LogManager.info("EffectUtils", "getEffectLogNumFromId effectNum = " + ((effectNum == null) ? "null" : effectNum));
        return effectNum;
    }

    /**
     * 数字音效co对象转json串
     */
    public static String toJsonString(IEffectBean effectBean) {
        // A null bean, or one of any other class, matches no branch and yields "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            if (effectBean instanceof RaldeRixEffectBean) {
                jsonObject.put("type", 1);
                jsonObject.put("effect_type", ((RaldeRixEffectBean)effectBean).getEffectType());
                jsonObject.put("effect_id", ((RaldeRixEffectBean)effectBean).getEffectId());
            } else if (effectBean instanceof ViperSoundEffectBean) {
                jsonObject.put("type", 2);
                jsonObject.put("effect_id", ((ViperSoundEffectBean)effectBean).getEffectId());
            } else if (effectBean instanceof PeldeFenBean) {
                jsonObject.put("type", 3);
                jsonObject.put("effect_id", ((PeldeFenBean)effectBean).getCarId());
                jsonObject.put("effect_car_name", ((PeldeFenBean)effectBean).getLabel());
                jsonObject.put("effect_name", ((PeldeFenBean)effectBean).getName());
            } else if (effectBean instanceof AIEffectBean) {
                jsonObject.put("type", 4);
                jsonObject.put("effect_artist", ((AIEffectBean)effectBean).getArtist());
            }
        } catch (Exception e) {
            // A put failure is swallowed, and whatever keys were already added are still returned.
            e.fillInStackTrace();
        }
        return jsonObject.toString();
    }
}
