package cn.zenrevik.mod.mvcache.proxy;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the HTTP heads that pass through the local proxy: gathers the player's request until its
 * head is complete and points it back at the remote host, and splits the server's first reply
 * chunk into head and body with the range it answers.
 */
public class HttpParser {
	private static final String HEAD_END = "\r\n\r\n";
	private static final Pattern RANGE = Pattern.compile("Range: *bytes=(\\d*)-(\\d*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONTENT_RANGE = Pattern.compile("Content-Range: *bytes *(\\d+)-(\\d*)/(\\d+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length: *(\\d+)", Pattern.CASE_INSENSITIVE);

	private final String remoteHost;
	private final int remotePort;
	private final String localHost;
	private final int localPort;
	private final ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();
	private final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

	public HttpParser(String remoteHost, int remotePort, String localHost, int localPort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localHost = localHost;
		this.localPort = localPort;
	}

	/** Adds a chunk of the request; returns the whole request once its head is complete, else null. */
	public byte[] getRequestBody(byte[] buffer, int length) {
		requestBuffer.write(buffer, 0, length);
		byte[] body = requestBuffer.toByteArray();
		if (indexOf(body, HEAD_END) < 0) {
			return null;
		}
		requestBuffer.reset();
		return body;
	}

	/** The request aimed at the remote host, with the range it asks for. */
	public Config.ProxyRequest getProxyRequest(byte[] requestBytes) {
		Config.ProxyRequest request = new Config.ProxyRequest();
		String remote = remotePort != -1 ? remoteHost + ":" + remotePort : remoteHost;
		request.url = new String(requestBytes).replace(localHost + ":" + localPort, remote);
		Matcher matcher = RANGE.matcher(request.url);
		if (matcher.find()) {
			if (matcher.group(1).length() > 0) {
				request.rangeStart = Long.parseLong(matcher.group(1));
			}
			if (matcher.group(2).length() > 0) {
				request.rangeEnd = Long.parseLong(matcher.group(2));
			}
		}
		request.checkHeadRequest();
		return request;
	}

	/**
	 * Adds a chunk of the reply; once its head is complete, returns the head, the body bytes that
	 * came with it, the position after them and the whole length of the content. Else null.
	 */
	public Config.ProxyResponse getProxyResponse(byte[] buffer, int length) {
		responseBuffer.write(buffer, 0, length);
		byte[] bytes = responseBuffer.toByteArray();
		int end = indexOf(bytes, HEAD_END);
		if (end < 0) {
			return null;
		}
		responseBuffer.reset();
		end += HEAD_END.length();
		Config.ProxyResponse response = new Config.ProxyResponse();
		response.header = new byte[end];
		System.arraycopy(bytes, 0, response.header, 0, end);
		if (bytes.length > end) {
			response.data = new byte[bytes.length - end];
			System.arraycopy(bytes, end, response.data, 0, response.data.length);
		}
		String head = new String(response.header);
		Matcher matcher = CONTENT_RANGE.matcher(head);
		if (matcher.find()) {
			response.position = Long.parseLong(matcher.group(1));
			response.duration = Long.parseLong(matcher.group(3));
		} else {
			matcher = CONTENT_LENGTH.matcher(head);
			if (matcher.find()) {
				response.duration = Long.parseLong(matcher.group(1));
			}
		}
		if (response.data != null) {
			response.position += response.data.length;
		}
		return response;
	}

	/** The request asking for the content from start on. */
	public String modifyRequestRange(String request, int start) {
		Matcher matcher = RANGE.matcher(request);
		if (matcher.find()) {
			return matcher.replaceFirst("Range: bytes=" + start + "-");
		}
		int lineEnd = request.indexOf("\r\n");
		return request.substring(0, lineEnd + 2) + "Range: bytes=" + start + "-\r\n" + request.substring(lineEnd + 2);
	}

	private static int indexOf(byte[] bytes, String text) {
		return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf(text);
	}
}
