/*
 * Turns a raw response byte array into a typed Response.
 */
package app.net;

/**
 * 描述: 请求结果转化器-泛型
 */
public interface ResponseParser<T> {
    Response<T> parse(byte[] data);

}
