/*
 * Holds a byte array with a type saying whether bytes are present.
 */
package cn.zenrevik.unkeep.base.bean;

public class BytesResult {

    public ResultType type = ResultType.none;
    public byte[] data;

    public enum ResultType {
        bytes,
        none
    }
}
