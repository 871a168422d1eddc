/*
 * Runs a local HTTP proxy for media playback, with a cache filter keyed by the current music item.
 * rewriteUrl replaces the remote host in a URL with the local host and port, and records the
 * remote host, port and address that every relay later reads. The accept thread serves one client
 * at a time, and a Proxy relays each client's request to the server. While relaying, the Proxy
 * answers HEAD requests itself and may serve the start of the body from an existing cache file,
 * then fetch only the rest. Headers, body bytes and the final cache state are reported to the
 * filter.
 */
package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;

public class HttpGetProxy {

	private boolean cacheEnabled;
	private IHttpCacheFilter cacheFilter;
	private String originalUrl;
	private String requestUrl;
	String remoteHost;
	int remotePort;
	SocketAddress remoteAddress;
	String localHost;
	int localPort;
	private Music music;
	private Proxy currentProxy = null;
	/**
	 * This field is shared across the steps of one relay. HEAD handling sets it, the streaming
	 * loop advances its position, and the end-of-relay check reads it.
	 */
	Config.ProxyResponse response;
	private ServerSocket serverSocket;

	class Proxy {


		public Proxy(Socket clientSocket) {
			this.clientSocket = null;
			this.serverSocket = null;
			this.clientSocket = clientSocket;
		}

		private Socket clientSocket;
		private Socket serverSocket;

		/**
		 * Each socket is set to null after closing, so a second call skips it.
		 */
		public void close() {
			try {
				if (clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
				if (serverSocket != null) {
					serverSocket.close();
					serverSocket = null;
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Reads client bytes until the parser yields a whole request. HEAD requests are answered
		 * at once and the loop keeps waiting, and the first other request ends the loop. The proxy
		 * then connects and parses reply chunks until a header appears, after which chunks go
		 * straight through.
		 */
		public void relay() {
			byte[] requestBytes = new byte[1024];
			byte[] responseBytes = new byte[8 * 1024];

			try {
				HttpParser proxyParser = new HttpParser(remoteHost, remotePort, localHost, localPort);
				HttpGetProxyUtils proxyUtils = new HttpGetProxyUtils(clientSocket, remoteAddress);

				Config.ProxyRequest request = null;
				int readBytes;
				long duration = 0;
				while ((readBytes = clientSocket.getInputStream().read(requestBytes)) != -1) {
					byte[] parsedRequestBytes = proxyParser.getRequestBody(requestBytes, readBytes);

					// A null result means the parser needs more bytes before a request is
					// complete.
					if (parsedRequestBytes == null) {
						continue;
					}

					request = proxyParser.getProxyRequest(parsedRequestBytes);
					// Only one read of the server's reply is parsed here. Its header goes to the
					// client and its length is remembered for the GET that follows.
					if (request.isHead) {
						serverSocket = proxyUtils.connectToServer(request.url);
						if (serverSocket != null) {
							readBytes = serverSocket.getInputStream().read(responseBytes);
							if (readBytes != -1) {
								response = proxyParser.getProxyResponse(responseBytes, readBytes);
								if (response != null) {
									duration = response.duration;
									proxyUtils.sendBytes(response.header);
								}

							}

						}
						continue;
					} else {
						// The GET's range end is rewritten to the length the HEAD reported.
						// setRangeEnd ignores this when the GET had no positive end.
						if (duration != 0 && duration != request.rangeEnd) {
							request.setRangeEnd(duration);
						}
						break;
					}
				}

				boolean needCheckCache = shouldCache();

				if (request != null) {
					serverSocket = proxyUtils.connectToServer(request.url);

					boolean fastResponse = false;

					while (serverSocket != null && ((readBytes = serverSocket.getInputStream().read(responseBytes)) != -1)) {
						// Once a header has been parsed, every later chunk is written to the cache
						// and then sent to the client. The position grows unless it has already
						// been set to -1.
						if (fastResponse) {

							try {
								notifyData(responseBytes, readBytes);
								proxyUtils.sendBytesPartial(responseBytes, readBytes);
								//剩余Response数据
								if (response.position != -1) {
									response.position += readBytes;
								}
							} catch (Exception e) {
								break;
							}
							// within the last 512 KB the cache counts as finished
							if (response != null && response.position > response.duration - 524288L) {
								response.position = -1;
							}
						} else {
							response = proxyParser.getProxyResponse(responseBytes, readBytes);
							if (response != null) {
								fastResponse = true;
								proxyUtils.sendBytes(response.header);

								if (needCheckCache) {
									// The return value is the number of cached bytes already sent
									// from rangeStart onward. Zero means the cache was not used.
									int preFileLength = proxyUtils.sendCachedFile(getCacheFile(), request.rangeStart);
									if (preFileLength > 0) {

										// For example, rangeStart 0 and 300,000 cached bytes sent
										// give a new request starting at byte 300,000.
										int currentStartOffset = (int) (preFileLength + request.rangeStart);
										String url = proxyParser.modifyRequestRange(request.url, currentStartOffset);

										// The first connection is dropped because its body would
										// repeat bytes the client already got from the cache.
										try {
											if (serverSocket != null)
												serverSocket.close();
										} catch (IOException ex) {
										}

										if (response != null) {
											LogMgr.d("CacheWrite", Thread.currentThread().getId()
													+ " sent cachefile to mediaplayer,loadcachefile start append!");
											notifyPosition(currentStartOffset, response.duration);
										}

										serverSocket = proxyUtils.connectToServer(url);
										needCheckCache = false;
										// The new reply's header is parsed but not forwarded,
										// since the client already has one. Its body bytes are
										// forwarded and cached. fastResponse stays true, so later
										// chunks stream directly.
										response = proxyUtils.readResponse(serverSocket, proxyParser);
										if (response.data != null) {
											notifyData(response.data, response.data.length);
										}
										continue;
									}
									needCheckCache = false;
								}

								// Body bytes that came with the header start a new cache file with
								// the reported total length.
								if (response.data != null) {
									proxyUtils.sendBytes(response.data);
									LogMgr.d("CacheWrite", Thread.currentThread().getId()
											+ " first request server,server sent video data " + response.data.length
											+ "  so create cache File!");
									notifyDataAt(response.data, response.duration);
								} else {
									LogMgr.d("CacheWrite",
											Thread.currentThread().getId()
													+ " first request server,server no video data,so create empty cache File!");
									notifyDataAt(null, response.duration);
								}
							}
						}
					}

					if (response != null) {
						// The cache is marked finished only when the position was set to -1 or
						// reached a positive duration. Otherwise, including when no response was
						// parsed, it is saved as unfinished.
						if (response.position == -1 || response.position >= response.duration && response.duration > 0) {
							notifyCacheEnd();
						} else {
							notifyCacheStart();
						}
					} else {
						notifyCacheStart();
					}
				}
				close();
			} catch (Exception e) {
				LogMgr.e("CacheWrite",
						Thread.currentThread().getId() + " =http socket==Exception=======" + e.getMessage());
			}
		}
	}

	/**
	 * Returns "" for empty input and the URL unchanged when caching is off. It returns null when
	 * no host can be read. With an explicit port, "host:port" is swapped. Without one, only the
	 * host is swapped, the connection uses port 80, and remotePort is set to -1.
	 */
	public String rewriteUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		originalUrl = url;

		if (!isCacheEnabled()) {
			return originalUrl;
		}

		requestUrl = originalUrl;
		URI httpUri = URI.create(requestUrl);
		remoteHost = httpUri.getHost();
		if (TextUtils.isEmpty(remoteHost)) {
			return null;
		}

		// point the host part of the URL at the local proxy
		String proxyUrl;
		if (httpUri.getPort() != -1) {
			remoteAddress = new InetSocketAddress(remoteHost, httpUri.getPort());
			remotePort = httpUri.getPort();
			proxyUrl = requestUrl.replace(remoteHost + ":" + httpUri.getPort(), localHost + ":" + localPort);
		} else {
			remoteAddress = new InetSocketAddress(remoteHost, 80);
			remotePort = -1;
			proxyUrl = requestUrl.replace(remoteHost, localHost + ":" + localPort);
		}
		return proxyUrl;
	}

	/**
	 * This and the other notify methods do nothing without a cache filter. shouldCache then
	 * returns false and getCacheFile returns null.
	 */
	public void notifyPosition(int pos, long duration) {
		if (cacheFilter != null) {
			cacheFilter.openForAppend(music, pos, duration);
		}
	}

	public void notifyData(byte[] dataBuffer, int size) {
		if (cacheFilter != null)
			cacheFilter.writeData(music, dataBuffer, size);
	}

	public void notifyDataAt(byte[] dataBuffer, long duration) {
		if (cacheFilter != null)
			cacheFilter.createCacheFile(music, dataBuffer, duration);
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean shouldCache() {
		return cacheFilter != null ? cacheFilter.hasCache(music) : false;
	}

	public void notifyCacheStart() {
		if (cacheFilter != null) {
			cacheFilter.saveUnfinished(music);
		}
	}

	public void notifyCacheEnd() {
		if (cacheFilter != null) {
			cacheFilter.saveFinished(music);
		}
	}

	public File getCacheFile() {
		return cacheFilter != null ? cacheFilter.getCacheFile(music) : null;
	}

	Thread t = new Thread() {
		public void run() {
			acceptConnections();
		}
	};

	/**
	 * relay runs on this thread, so the next accept waits until the current client is done. Any
	 * IOException from accept ends the loop, and the last proxy is then closed.
	 */
	final void acceptConnections() {
		while (serverSocket != null) {
			try {
				Socket clientSocket = serverSocket.accept();
				if (currentProxy != null) {
					currentProxy.close();
				}
				currentProxy = new Proxy(clientSocket);
				currentProxy.relay();
			} catch (IOException ex) {
				break;
			}
		}

		if (currentProxy != null) {
			currentProxy.close();
			currentProxy = null;
		}
	}

}
