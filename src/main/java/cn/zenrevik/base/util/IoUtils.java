/*
 * Byte-level helpers for arrays and streams: endian-aware integer decoding, a byte-pattern search,
 * a 4-byte int read and write, and chunked, line and sized reads. writeInt and readInt both put
 * the most significant byte first, so one reads back what the other wrote. The readers that
 * allocate buffers turn OutOfMemoryError into null or -1.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	public static int bytesToInt(byte[] arg, boolean bigEndian) {
		long value = bytesToLong(arg, 4, bigEndian);
		return (int) value;
	}
	
	/**
	 * Folds at most byteLen bytes, first byte highest when bigEndian and last byte highest
	 * otherwise; {0x12,0x34} gives 0x1234 or 0x3412. Past 8 bytes, the bytes folded in first are
	 * shifted out.
	 */
	public static long bytesToLong(byte[] arg, int byteLen, boolean bigEndian) {
		long eax = 0; // 返回结果
		if (arg == null || arg.length == 0) {
			throw new IllegalArgumentException("byte array is null or empty!");
		}
		int len = Math.min(byteLen, arg.length);
		if (bigEndian) {
			for (int i = 0; i < len; i++) {
				eax <<= 8; // 左移8位
				eax |= (arg[i] & 0xff); // 得到第i个值， 进行位扩充和比较运算
			}
		} else {
			for (int i = len - 1; i >= 0; i--) {
				eax <<= 8;
				eax |= (arg[i] & 0xff);
			}
		}
		return eax;
	}
	
	/**
	 * Brute-force search for tar from srcPos, which must not be negative; returns the first match
	 * index, or -1 when fewer bytes than tar.length remain. An empty tar matches at srcPos.
	 */
	public static int indexOf(byte[] src, int srcPos, byte[] tar) {
		if (src == null || tar == null) throw new NullPointerException("source or target array is null!");
		int slen = src.length; int tlen = tar.length;
		if (srcPos >= slen || slen - srcPos < tlen) return -1; // 长度超过
		for (int i = srcPos; i <= slen - tlen; i++) { // 查找第一个相同的
			int j = 0;
			for (; j < tlen; j++) {
				if (src[i + j] != tar[j]) break; 
			}
			if (j == tlen) return i; // 找的的情况
		}
		return -1;
	}
	
	/**
	 * A single read must deliver all 4 bytes; end of stream or a 1-to-3-byte read gives -1, and a
	 * short read first resets the stream. The first term is an int, so a top byte of 0x80 or more
	 * yields a negative long.
	 */
	public static long readInt(InputStream ins) throws IOException {
		long ret = -1;
		
		try {
			byte [] tmp = new byte[4];
			if (ins.markSupported()) ins.mark(4);  // size=4
			int read = ins.read(tmp, 0, tmp.length);
			if (read <= 0) return -1;
			else if (read < tmp.length) {
				ins.reset();
				return -1;
			}
		
			
			ret = (tmp[0] << 24) & 0xff000000;
			ret |= (tmp[1] << 16) & 0x00ff0000;
			ret |= (tmp[2] << 8) & 0x0000ff00;
			ret |= tmp[3] & 0x000000ff;
		}catch(OutOfMemoryError e) {
		}
		return ret;
	}

	/**
	 * Reads to the end in 2048-byte chunks with a 10 ms pause after each, then closes the stream.
	 * Gives null for null input, a read exception, OutOfMemoryError or an interrupted pause, and
	 * an empty array for an empty stream.
	 */
	public static byte[] readAllBytes(InputStream ins) throws IOException {
		byte[] ret = null;
		if (ins != null) {
			int CAPACITY = 2048;
			byte[] buffer = null;
			boolean overFlood = false;
			
			try {
				buffer = new byte[CAPACITY];
				ByteArrayOutputStream baos = new ByteArrayOutputStream(CAPACITY);
				int hasRead = 0;
				try {
					while ( ( hasRead = ins.read(buffer, 0, CAPACITY ) ) > 0) {
						baos.write(buffer, 0, hasRead);
						overFlood = true;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							break;
						}
						// 只有被中断时才不返回数据
						overFlood = false;
					}
				}  catch(Exception e ) {
					e.printStackTrace();
					baos.close( );
					ins.close( );
					return ret;
				}
				if(!overFlood){
					ret = baos.toByteArray( );
				}
				baos.close( );
				ins.close( );
			} catch(OutOfMemoryError e) {
			}
		}
		return ret;
	}

	public static void writeInt(OutputStream outs, int writeInt) throws IOException {
		byte out[] = new byte[4];
		out[0] = (byte) ((writeInt >> 24) & 0xff);
		out[1] = (byte) ((writeInt >> 16) & 0xff);
		out[2] = (byte) ((writeInt >> 8 ) & 0xff);
		out[3] = (byte) ((writeInt      ) & 0xff);
		
		outs.write(out);
		outs.flush( );
	}
	/**
	 * Each byte becomes one char with no charset decoding; '\r' is dropped, and '\n' ends the line
	 * as "\r\n". At end of stream the text so far is returned, possibly ""; null comes only when
	 * the first read throws.
	 */
	public static String readLine(InputStream ins) {
		StringBuilder sb = new StringBuilder( );
		int readChar = -1;
		try {
			while ( (readChar = ins.read( ) ) != -1) {
				if ((char) readChar == '\n') {
					sb.append("\r\n");
					break;
				}
				if((char )readChar != '\r'){
					sb.append((char) readChar);
					}
			}
		} catch(Exception e) {
			if (sb.length() == 0) {
				if (readChar == -1) return null;
				else return "";
			}
		}
		return sb.toString( );
	}
	/**
	 * Reads up to size bytes, stopping early at end of stream, and decodes them with the platform
	 * charset; size 0 gives "" and a read exception gives null.
	 */
	public static CharSequence readString(InputStream ins, int size) throws IOException {
		String ret = null;
		int CAPACITY = Math.min(size, 2048);
		byte[] buffer = null;
			try {
				buffer = new byte[CAPACITY];
				ByteArrayOutputStream baos = new ByteArrayOutputStream(CAPACITY); 
				int  hasRead = 0;
						try {
							while ( size > 0 &&
									(hasRead = ins.read(buffer, 0, Math.min(size, CAPACITY) ) ) != -1) {
								baos.write(buffer, 0, hasRead);
								size -= hasRead;
							}
						} catch ( Exception e ) { 
							e.printStackTrace( );
							baos.close( );
							return ret;
						}
				ret = baos.toString( );
				baos.close( );
				
			} catch(OutOfMemoryError e) {
			}
		return ret;
	}
	
	public static void writeString(OutputStream outs, String writeString) throws IOException {
		outs.write(writeString.getBytes( ));
		outs.flush( );
	}
	
	
	public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
