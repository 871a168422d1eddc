/*
 * Classifies the mobile operator from the subscriber ID that TelephonyManager reports and turns
 * that class into a short name. getOperatorType runs SimCard.classifyOperator, which reads the ID
 * through getSubscriberId2 and checks its leading five digits. getOperatorName passes the
 * resulting code to getOperatorNameByType.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class KwFlowUtils {
    /**
     * 运营商名称
     */
    public static String getOperatorName(Context context) {
        return SimCard.getOperatorNameByType(getOperatorType(context));
    }

    /**
     * 运营商类型
     */
    public static int getOperatorType(Context context) {
        return SimCard.classifyOperator(context);
    }

    public static class SimCard {
        static int classifyOperator(Context context) {

            String imsy = getSubscriberId2(context);
            // An ID that is missing, not all digits, not exactly 15 characters long or fifteen
            // zeros gives 4. getOperatorNameByType maps 4 to "OTHER", just like 3.
            if (TextUtils.isEmpty(imsy) || !TextUtils.isDigitsOnly(imsy) || imsy.length() != 15 || imsy.equals("000000000000000"))
                return 4;
            if (imsy.startsWith("46000") || imsy.startsWith("46002") || imsy.startsWith("46007")) {
                // 中国移动
                return 1;
            } else if (imsy.startsWith("46001") || imsy.startsWith("46006") || imsy.startsWith("46009")) {
                // 中国联通
                return 0;
            } else if (imsy.startsWith("46003") || imsy.startsWith("46005") || imsy.startsWith("46011")) {
                // 中国电信
                return 2;
            } else {
                // A well-formed ID with none of the listed prefixes gives 3.
                return 3;
            }
        }

        static String getSubscriberId2(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any Throwable, including the NullPointerException when getSystemService returns
                // null, yields null, which classifyOperator treats as an invalid ID.
                return tm.getSubscriberId();
            } catch (Throwable e) {
                return null;
            }
        }

        /**
         * 获取运营商名称
         *
         * @param operatorType 1 = 中国移动 0 = 中国联通 2 = 中国电信 其它值 = 其它
         */
        static String getOperatorNameByType(int operatorType) {
            if (operatorType == 1) {
                return "CMCC";// 中国移动
            } else if (operatorType == 0) {
                return "CUCC";// 中国联通
            } else if (operatorType == 2) {
                return "CTCC";// 中国电信
            } else {
                return "OTHER";// 其它
            }
        }
    }
}
