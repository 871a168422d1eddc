package cn.zenrevik.base.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 类描述：ow数据输出接口
 *
 */
public interface IOutputStreamHelper {

	/**
	 * 输出chunk头
	 *
	 * @param outputStream
     * @throws IOException 输出产生的异常
     */
	void writeHeader(OutputStream outputStream) throws IOException;

	/**
	 * 输出chunk内容
	 *
	 * @param outputStream
	 * @param buffer
	 * @param byteOffset
	 * @param byteCount
     * @throws IOException 输出产生的异常
     */
	void writeChunk(OutputStream outputStream, byte[] buffer, int byteOffset, int byteCount) throws IOException;

	/**
	 * 输出chunk尾
	 *
	 * @param outputStream
     * @throws IOException 输出产生的异常
	 */
	void writeFooter(OutputStream outputStream) throws IOException;

}
