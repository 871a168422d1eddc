/*
 * Holds the request type and album extend string that VinlyRunnable receives as its Extra.
 */
package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.unkeep.vinyl.runnable.VinlyRunnable;

public class VinlyParamExtra implements VinlyRunnable.Extra {

    public int requestType;
    public String extend;
}
