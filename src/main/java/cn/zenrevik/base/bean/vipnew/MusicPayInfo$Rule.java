/*
 * Serializable pair of a rule name and a numeric ratio.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;

public class MusicPayInfo$Rule implements Serializable {
    public String ruleName;
    public double ratio;
}
