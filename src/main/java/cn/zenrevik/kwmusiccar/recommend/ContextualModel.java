/*
 * Defines scene modes in three code ranges: weather in 1000xx, mood in 1100xx and driving in
 * 1200xx. It also turns a set of modes into a colon-joined string of their codes and back.
 * assembleMode writes only the integer codes, so parseMode returns plain integers and not enum
 * constants. Nothing checks that a parsed code matches any constant.
 */
package cn.zenrevik.kwmusiccar.recommend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景模式
 *
 */
public enum ContextualModel {
    //天气
    WEATHER_SUNSHINE(100010),    //晴天
    WEATHER_RAINY(100020),    //雨天
    WEATHER_OVERCAST(100030),    //阴天
    WEATHER_SNOWY(100040),    //雪天
    WEATHER_FOG(100050),    //雾天
    //心情
    MOOD_HAPPY(110010),    //开心
    MOOD_SAD(110020),    //忧伤
    MOOD_SOMBER(110030),    //沉重
    //驾驶
    DRIVE_SLOW(120010),    //悠然
    DRIVE_AGILE(120020),    //畅快
    DRIVE_SPORT(120030),    //简约
    DRIVE_FUROR(120040),;   //狂热

    /**
     * Numeric id of the mode; it is what assembleMode writes and what parseMode returns.
     */
    private int code;
    /**
     * The separator is also passed to String.split as a regex; ':' has no special meaning there.
     */
    private static final String INFIX=":";
    ContextualModel(final int code){
        this.code=code;
    }

    /**
     * 组装模式
     */
    public static String assembleMode(final ContextualModel...modes){
        StringBuilder mode=new StringBuilder();
        for(int i=0;i<modes.length;i++) {
            mode.append(modes[i].getCode());
            // The separator goes only between items, so (WEATHER_RAINY, MOOD_HAPPY) gives
            // "100020:110010". An empty argument list gives "".
            if(i!=(modes.length-1)) {
                mode.append(INFIX);
            }
        }
        return mode.toString();
    }

    /**
     * 解析模式
     */
    @Nullable
    public static List<Integer> parseMode(@NonNull String modes){
        // Null or "" returns null rather than an empty list.
        if(TextUtils.isEmpty(modes)){
            return null;
        }
        String[] modeList = modes.split(INFIX);
        List<Integer> codeList= new ArrayList<>();
        for (String modeItem : modeList) {
            try{
                int code=Integer.parseInt(modeItem);
                codeList.add(code);
            }catch (Exception e){
                return null;
            }
        }
        return codeList;
    }

    public int getCode() {
        return code;
    }

}
