package cn.zenrevik.open;

import cn.zenrevik.unkeep.base.utils.CopyrightInfo;

public class OverseasUtilsForOut {

    public static boolean isReady(){
        return CopyrightInfo.isReady();
    }

}
