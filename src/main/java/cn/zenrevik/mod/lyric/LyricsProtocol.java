/*
 * Reads a raw lyric response from HTTP. The first line, TP=list, TP=none or TP=content, sets the
 * protocol type. Only content goes further: a second line lrcx=... whose last character picks LRC
 * (0) or LRCX (1), a skipped third line, then a body that is read whole, inflated and decoded as
 * UTF-8, with LRCX text also passed through Base64Util. parseResponse resets every field first,
 * and buildResult copies the text and type afterwards.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.crypt.Base64Util;
import app.log.LogManager;

import cn.zenrevik.base.util.ByteStringUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LyricsProtocol {
	// 是否是内容协议
	public LyricsDefine.ProtocolType nType;
	// 是否是lrcx协议
	public LyricsDefine.LyricsType lyricsType;
	/**
	 * Body bytes as read, before inflating; kept even when inflating fails.
	 */
	public byte[] rawBytes;
	public String lyricsText;
	private List<Object> extras;
	private boolean initialized;

	LyricsProtocol() { // 包内可见
		reset();
	}

	private void reset() {
		this.initialized = false;
		this.nType = LyricsDefine.ProtocolType.NONE;
		this.lyricsType = LyricsDefine.LyricsType.LRC;
		this.rawBytes = null;
		this.lyricsText = null;
		this.extras = null;
	}

	/**
	 * A read error is logged and gives false; success means both the bytes were read and the text
	 * came out non-null.
	 */
	private boolean readContent(InputStream input) {
		if (input == null) {
			return false;
		}

		byte[] rawBytes = null;

		try {
			rawBytes = IoUtils.readAllBytes(input);
		} catch (IOException e) {
			LogManager.errorWithThrowable("LyricsProtocolImpl", " m:unZipContenStream ", e);
		}
		if (rawBytes == null) {
			return false;
		}
		this.rawBytes = rawBytes;
		this.lyricsText = unzipLyrics(rawBytes, lyricsType);
		if (this.lyricsText != null) {
			return true;
		}
		return false;
	}

	// 解析从http获取的歌词的原始信息
	public boolean parseResponse(byte[] t) {
		// Resetting first means a failed parse leaves no text or type from an earlier response.
		reset();
		if (t == null) {
			return false;
		}
		boolean ret = false;
		InputStream inputstream = new ByteArrayInputStream(t);
		String line = IoUtils.readLine(inputstream);

		if (line == null) {
			return false;
		}
		// Any CRLF pair is removed before the header is compared exactly.
		line = line.replace("\r\n", "");
		if (TextUtils.isEmpty(line)) {
			return false;
		}
		// 是否是列表形式
		if (line.equals("TP=list")) {
			// A list response returns false because it carries no lyrics, while none returns true
			// with no text, so callers must also check isContentProtocol.
			this.nType = LyricsDefine.ProtocolType.LIST;
			ret = false;
			// 是否是none协议,无歌词
		} else if (line.equals("TP=none")) {
			this.nType = LyricsDefine.ProtocolType.NONE;
			ret = true;
		} else if (line.equals("TP=content")) {
			this.nType = LyricsDefine.ProtocolType.CONTENT;
			ret = true;
		} else {
			return false;
		}

		if (this.nType == LyricsDefine.ProtocolType.CONTENT) {

			line = IoUtils.readLine(inputstream);

			if (line == null) {
				return false;
			}
			line = line.replace("\r\n", "");
			
			if (line == null) {
				return false;
			}

			if (this.nType == LyricsDefine.ProtocolType.CONTENT) {
				// 通过lrcx行来设定 lyrictype
				ret = false;

				// Only the last character decides the type, so a line like lrcx=10 counts as LRC;
				// any other ending fails.
				if (line.startsWith("lrcx=")) {
					if (line.endsWith("0")) {// lrc=0, normal
						// .lrc file
						// type
						this.lyricsType = LyricsDefine.LyricsType.LRC;
						ret = true;
					} else if (line.endsWith("1")) {
						this.lyricsType = LyricsDefine.LyricsType.LRCX;
						ret = true;
					}
				} else {
					ret = false;
				}

				if (ret == false) {
					return false;
				}

				// The third line is read and discarded before the body.
				IoUtils.readLine(inputstream);

				ret = readContent(inputstream);
				return ret;
			}
		}
		return ret;
	}

	public LyricsDefine.LyricsContent buildResult() {
		LyricsDefine.LyricsContent result = new LyricsDefine.LyricsContent();

		result.text = this.lyricsText;
		result.type = this.lyricsType;

		return result;
	}

	// 解压缩歌词
	public String unzipLyrics(byte[] t, LyricsDefine.LyricsType type) {
		// Returns null on null input, on an inflate failure or exception, or when decoding fails.
		if (t == null) {
			return null;
		}
		String ret = null;
		byte[] temp;
		try {
			temp = ZipUtils.inflateBytes(t, 0, t.length);
			if (temp == null) {
				return ret;
			}
		} catch (Exception e) {
			LogManager.errorWithThrowable("LyricsProtocolImpl", " m:unZipLyrics ", e);
			return ret;
		}
		ret = ByteStringUtils.decodeAllBytes(temp, "utf-8");

		// type must be non-null once the bytes have inflated and decoded.
		if (ret != null && type.equals(LyricsDefine.LyricsType.LRCX)) {
			ret = Base64Util.decode(ret, "utf-8", "LYRICS_KEY");
		}
		return ret;
	}

	// 原始歌词数据
	public byte[] getRawBytes() {
		return rawBytes;
	}

	// 是否是正常协议,否则没有歌词
	public boolean isContentProtocol() {
		// True only for TP=content, so a TP=none response gives false even though parseResponse
		// returned true.
		if (this.nType == LyricsDefine.ProtocolType.CONTENT) {
			return true;
		}
		return false;
	}

	public boolean isLrcx() {
		if (this.lyricsType == LyricsDefine.LyricsType.LRCX) {
			return true;
		}
		return false;
	}
}
