/*
 * Two kinds whose getValue codes are 1 and 2, not their ordinals 0 and 1.
 */
package cn.zenrevik.mod.limitfreeplay;

public enum ZenraTroType {
    TYPE_NUM(1),
    TYPE_TIME(2);


    private final int value;

    private ZenraTroType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }


}
