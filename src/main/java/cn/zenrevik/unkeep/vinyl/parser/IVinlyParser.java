/*
 * Contract every vinyl parser meets: raw response bytes in, DataResult out.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import cn.zenrevik.base.bean.DataResult;

public interface IVinlyParser<T> {

    DataResult<T> parse(byte[] bytes);
}
