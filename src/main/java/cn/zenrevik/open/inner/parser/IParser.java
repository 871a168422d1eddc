/*
 * Declares how a raw response byte array is turned into a typed DataResult.
 */
package cn.zenrevik.open.inner.parser;

import cn.zenrevik.base.bean.DataResult;

/**
 * 
 * Description:解析器接口
 *
 */
public interface IParser<T> {
	DataResult<T> parse(byte[] result);
}
