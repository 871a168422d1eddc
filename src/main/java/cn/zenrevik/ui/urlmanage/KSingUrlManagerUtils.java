/*
 * Subclass whose static createUrl hides the base one with the same steps, so the class named in
 * the call decides which one runs.
 */
package cn.zenrevik.ui.urlmanage;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

public class KSingUrlManagerUtils extends KSingBaseUrlManagerUtils {

    public static String createUrl(String url, byte[] data) {
        String uuu = new String(data);
        byte[] enData = KuwoDES.encryptKSing(data, KuwoDES.KSING_SECRET_KEY);
        String res = url + new String(Base64Coder.encode(enData, enData.length));
        return res;
    }

}
