/*
 * Declares a class with no fields and a public no-argument constructor.
 */
package cn.zenrevik.unkeep.base.bean.quku;

import java.util.ArrayList;

public class RadioList {

    public RadioList() {
        new ArrayList<>();
        new ArrayList<>();
    }
}
