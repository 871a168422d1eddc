/*
 * Runs a local HTTP relay. A listener thread accepts sockets and hands each bound connection to a
 * daemon worker, whose HttpService passes requests to the file handler. The handler prefixes the
 * request URI with the stored origin URL, replaces the shared client with a new one routed through
 * proxyHost:proxyPort, copies selected headers and streams the upstream response back. Static
 * state is shared across threads: the running flag, connection count, proxy client and listener
 * thread. Workers count themselves in and out, and the monitor polls every five seconds, shutting
 * the client down and interrupting the listener once nothing is connected.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.log.LogMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;

/**
 * Local HTTP server that forwards incoming requests through the configured upstream proxy.
 */
public class WoHttpService {

	/**
	 * Listener that the monitor interrupts on idle shutdown; the monitor skips the interrupt when
	 * this is null.
	 */
	private static RequestListenerThread listenerThread;
	
	public static String TAG = "WoHttpService";
	
	/**
	 * Shared upstream client, replaced on every handled request and shut down when the connection
	 * count reaches zero or the monitor times out.
	 */
	private static HttpClient proxyClient;
	
	/**
	 * Upstream proxy endpoint read by each handled request; volatile so values written by another
	 * thread are seen by handler threads.
	 */
	public static volatile String proxyHost = "";
	public static volatile int proxyPort = 0;
	
	/**
	 * Base URL prepended to every incoming request URI, read through getOriginUrl.
	 */
	private static String originUrl;
	
	public static String getOriginUrl() {
		return originUrl;
	}
	
	/**
	 * Loop condition for the monitor, cleared by the monitor on idle shutdown and by the listener
	 * when its accept loop ends.
	 */
	public static boolean running = false;
	
	public static interface OnSetProxyListener {
		void onProxySet();
	}
	
	/**
	 * Callback invoked by SetProxyRunner; while it is null, nothing is notified.
	 */
	public static OnSetProxyListener proxyListener = null;
	
	/**
	 * Number of live worker threads, changed only inside blocks synchronized on the class.
	 */
	private static int connectionCount = 0;
	
	/**
	 * Closes the proxy client and stops the listener after several idle checks without connections.
	 */
	static class MonitorThread extends Thread {
		
		/**
		 * Counts polls that saw no connections while a client existed; it is reset only in the
		 * shutdown branch.
		 */
		private int idleChecks = 0;
		
		public MonitorThread() {
			super();
		}
		
		@Override
		public void run() {
			LogMgr.debug(TAG, "start monitor thread");
			while(running) {
				if (connectionCount == 0 && proxyClient != null) {
					// Shutdown runs on the fifth qualifying poll: counts 0 through 3 are
					// incremented, and then 4 exceeds 3. With 5-second sleeps that is 20 seconds
					// after the first idle poll.
					if (idleChecks > 3) {
						LogMgr.debug(TAG, "no connection for 20s, close server");
						idleChecks = 0;
						proxyClient.getConnectionManager().shutdown();
						if (listenerThread != null) {
							listenerThread.interrupt();
						}
						running = false;
						connectionCount = 0;
						break;
					} else {
						idleChecks++;
					}
				}
				
				try {
					// Poll interval; an interrupt is only printed, and the loop continues while
					// running is true.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogMgr.debug(TAG, "shutdown monitor thread");
		}
	}
	
	static class WorkerThread extends Thread {

	    private final HttpService service;
	    private final HttpServerConnection connection;

	    public WorkerThread(final HttpService service, final HttpServerConnection connection) {
	        super();
	        this.service = service;
	        this.connection = connection;
	    }

		@Override
	    public void run() {
			
			LogMgr.debug(TAG, "start new connection thread");
			
	        // One context per connection, reused for every request handled on it.
	        final HttpContext context = new BasicHttpContext(null);
	        
	        // Same class lock as the decrement below, so concurrent workers do not lose updates to
	        // the count.
	        synchronized (WoHttpService.class) {
	            connectionCount++;
	        }
	        try {
                // Keep-alive loop that handles requests until the connection closes or the thread
                // is interrupted.
                while (!Thread.interrupted() && this.connection.isOpen()) {
                    this.service.handleRequest(this.connection, context);
                }
            } catch (final ConnectionClosedException ex) {
                System.err.println("Client closed connection");
            } catch (final IOException ex) {
                System.err.println("I/O error: " + ex.getMessage());
            } catch (final HttpException ex) {
                System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
            } finally {
                try {
                    this.connection.shutdown();
                    
                    synchronized (WoHttpService.class) {
                        connectionCount--;
                    }
                    // The worker that brings the count to zero shuts down the client's
                    // connections; the next request builds a new client regardless.
                    if (connectionCount == 0 && proxyClient != null) {
                    	LogMgr.debug(TAG, "no connection, close proxy connection");
                    	proxyClient.getConnectionManager().shutdown();
                    }
                } catch (final IOException ignore) {
                }
            }
	    }

	}
	
	static class RequestListenerThread extends Thread {

	    private ServerSocket serverSocket;
	    private HttpParams params;
	    private HttpService service;

	    @Override
	    public void run() {
	    	
            Socket socket;
            
			// Each accepted socket gets its own daemon worker, so open connections do not keep the
			// JVM alive.
			while (!Thread.interrupted()) {
				try {
					socket = serverSocket.accept();
					DefaultHttpServerConnection connection = new DefaultHttpServerConnection();
					LogMgr.debug(TAG, "incoming connection from " + socket.getInetAddress());
					connection.bind(socket, params);
					Thread worker = new WorkerThread(service, connection);
					worker.setDaemon(true);
					worker.start();
				} catch (final InterruptedIOException ex) {
                    break;
				} catch (final IOException e) {
					System.err.println("I/O error initialising connection thread: " + e.getMessage());
		            break;
				}
			}
			running = false;
	    }
	}
	
	static class HttpFileHandler implements HttpRequestHandler {

		public HttpFileHandler() {
			super();
		}

		public void handle(
				final HttpRequest request, 
				final HttpResponse response, 
				final HttpContext context) 
				throws HttpException, IOException {
			
			// Only GET, HEAD and POST pass, compared in upper case with the English locale; the
			// upstream call below is a GET for all three.
			String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
			if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
				throw new MethodNotSupportedException(method + " method not supported");
			}

			// Example: origin "base" and URI "/a.mp3?x=1" give "base/a.mp3?x=1".
			String url = getOriginUrl() + request.getRequestLine().getUri();
			LogMgr.debug(TAG, "origen url=" + url);
			
			// A client is built per request so that the current proxyHost and proxyPort apply; the
			// previous one is shut down first.
			if (proxyClient != null) {
                LogMgr.debug(TAG, "shutdown old proxy connection");
				proxyClient.getConnectionManager().shutdown();
			}
			
			proxyClient = new DefaultHttpClient();
			LogMgr.debug(TAG, "create new proxy connection");
			
			HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
			proxyClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			LogMgr.debug(TAG, "set proxy " + proxyHost + ":" + proxyPort);
			
			HttpGet httpGet = new HttpGet(url);
			boolean isPartRequest = false;
			
			org.apache.http.Header[] headers = request.getAllHeaders();
			// Only Connection, User-Agent, Accept-Encoding and Range are forwarded, matched
			// case-insensitively; Range also marks the request as partial.
			for(Header h : headers) {
				String name = h.getName();
				if (name.equalsIgnoreCase("connection") || 
						name.equalsIgnoreCase("user-agent") || 
						name.equalsIgnoreCase("accept-encoding")) {
					httpGet.setHeader(h);
					LogMgr.debug(TAG, "add request header " + h.getName() + "=" + h.getValue());
				} else if (name.equalsIgnoreCase("range")) {
					httpGet.setHeader(h);
					isPartRequest = true;
				}
			}
			
			HttpResponse proxyResponse = proxyClient.execute(httpGet);
			
			int returnStatusCode = proxyResponse.getStatusLine().getStatusCode();
			LogMgr.debug(TAG, "proxy return status code " + returnStatusCode);
			
			// A Range request answered with 200 is reported as 206, so the caller treats the body
			// as partial content.
			if (isPartRequest && returnStatusCode == HttpStatus.SC_OK) {
				returnStatusCode = HttpStatus.SC_PARTIAL_CONTENT;
				LogMgr.debug(TAG, "changed status code to 206");
			}
			
			response.setStatusCode(returnStatusCode);
			
			Header[] responseHeaders = proxyResponse.getAllHeaders();
			for (Header h : responseHeaders) {
				// Content-Length and Transfer-Encoding are dropped because the entity below supplies
				// the length and encoding; copying them as well would produce duplicate headers.
				if (!h.getName().equalsIgnoreCase("Content-Length")
						&& !h.getName().equalsIgnoreCase("Transfer-Encoding")) {
					response.setHeader(h);
					LogMgr.debug(TAG, "add response header " + h.getName() + "=" + h.getValue());
				}
			}
			
			// Streams the upstream body without buffering; an upstream length of -1 gives an
			// entity of unknown length.
			InputStream is = proxyResponse.getEntity().getContent();
			
			InputStreamEntity entity = new InputStreamEntity(is, proxyResponse.getEntity().getContentLength()); 
			response.setEntity(entity);
			
		}
		
	}
	
	static class WoServerConnection extends DefaultHttpServerConnection {
	}

}
