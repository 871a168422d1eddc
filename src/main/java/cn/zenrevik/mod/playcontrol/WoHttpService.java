/*
 * Runs a local HTTP server that forwards each GET, HEAD or POST request to baseUrl plus the
 * request URI through the HTTP proxy at proxyHost:proxyPort, then streams the answer back. A
 * listener thread accepts sockets and binds each one to a server connection. It hands each
 * connection to a daemon worker thread, which keeps passing requests to the HttpService until the
 * connection closes. Workers share one static proxyClient, which every request replaces, and a
 * connectionCount that they change under the class lock. A monitor thread polls that count while
 * running is set and stops the service after about 20 seconds with no connections.
 */
package cn.zenrevik.mod.playcontrol;





import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpService;
import cn.zenrevik.base.log.LogMgr;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.client.HttpClient;

/**
 * Suppresses the deprecation warnings raised by the old HttpClient and HttpCore classes used here,
 * such as DefaultHttpClient and DefaultHttpServerConnection.
 */
@SuppressWarnings( {
    "deprecation", "deprecation"
})
public class WoHttpService {
	
    private static String localUrl = "http://localhost";
    
    private static int localPort = 12123;
	
    // Prefix that handle joins directly with the request URI, so it must not end with a slash when
    // URIs start with one.
    private static String baseUrl;
    
    public static volatile boolean enabled;
    
    // Read on every request when the new proxy client is built; volatile so a change made by
    // another thread applies to the next request.
    public static volatile String proxyHost = "";
    public static volatile int proxyPort;
    
    // One client shared by all connections; each request shuts down the old one and replaces it.
    // The monitor and the last finishing worker also shut it down.
    static HttpClient proxyClient;
	
	// Number of live worker threads; changes happen under the WoHttpService.class lock, while the
	// monitor reads it without the lock.
	static volatile int connectionCount;
	
	public static WoHttpService.OnSetProxyListener proxyListener;
	
	public static String logTag = "WoHttpService";
	
	// Loop condition of the monitor thread; cleared by the monitor when idle and by the listener
	// when its accept loop ends.
	public static boolean running;
	
	public static String getBaseUrl() {
		return baseUrl;
	}
	
	static WoHttpService.RequestListenerThread listenerThread;
	
	private static WoHttpService.MonitorThread monitorThread;

    static class HttpFileHandler implements HttpRequestHandler  {

        public HttpFileHandler() {
            super();
        }

        /**
         * Builds a new proxied client, copies a few request headers onto a GET, executes it,
         * adjusts the status, copies the response headers and streams the upstream body as the
         * response entity.
         */
        public void handle(
                final HttpRequest request, 
                final HttpResponse response, 
                final HttpContext context) throws HttpException, IOException {

            // Locale.ENGLISH keeps the upper-casing independent of the default locale, so "get"
            // always becomes "GET".
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            if (!method.equals("GET") 
                    && !method.equals("HEAD") 
                    && !method.equals("POST")) {
                // HttpService turns MethodNotSupportedException into a 501 response to the client.
                throw new MethodNotSupportedException(method + " method not supported"); 
            }
        
            String url = WoHttpService.getBaseUrl() + request.getRequestLine().getUri();
            LogMgr.debug(WoHttpService.logTag, "origen url=" + url);
        
            // Shutting down the previous client releases its pooled connections before the field
            // is overwritten.
            if (WoHttpService.proxyClient != null) {
                LogMgr.debug(WoHttpService.logTag, "shutdown old proxy connection");
                WoHttpService.proxyClient.getConnectionManager().shutdown();
            }
            WoHttpService.proxyClient = new DefaultHttpClient();
            LogMgr.debug(WoHttpService.logTag, "create new proxy connection");
            HttpHost proxy = new HttpHost(WoHttpService.proxyHost, WoHttpService.proxyPort, "http");
            WoHttpService.proxyClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            LogMgr.debug(WoHttpService.logTag, "set proxy " + WoHttpService.proxyHost + ":" + WoHttpService.proxyPort);
        
            // Every accepted method is forwarded as a GET, and no request body is copied.
            HttpGet proxyRequest = new HttpGet(url);
            boolean isRange = false;
            // Only Connection, User-Agent, Accept-Encoding and Range pass through; every other
            // header is dropped.
            for (Header header : request.getAllHeaders()) {
                String headerName = header.getName();
                if (headerName.equalsIgnoreCase("connection") 
                        || headerName.equalsIgnoreCase("user-agent")
                        || headerName.equalsIgnoreCase("accept-encoding")) {
                    proxyRequest.setHeader(header);
                    LogMgr.debug(WoHttpService.logTag, "add request header " + header.getName() + "=" + header.getValue());
                } else if (headerName.equalsIgnoreCase("range")) {
                    proxyRequest.setHeader(header);
                    isRange = true;
                }
            }
        
            HttpResponse proxyResponse = WoHttpService.proxyClient.execute(proxyRequest);
        
            int statusCode = proxyResponse.getStatusLine().getStatusCode();
            LogMgr.debug(WoHttpService.logTag, "proxy return status code " + statusCode);
            // a range request answered with a full body is reported as partial content
            if (isRange && statusCode == HttpStatus.SC_OK) {
                // Example: a request with "Range: bytes=0-" that the upstream answers with 200
                // reaches the client as 206.
                statusCode = HttpStatus.SC_PARTIAL_CONTENT;
                LogMgr.debug(WoHttpService.logTag, "changed status code to 206");
            }
            response.setStatusCode(statusCode);
        
            // The length and transfer coding come from the entity set below, so the upstream
            // values are not copied.
            for (Header header : proxyResponse.getAllHeaders()) {
                if (!header.getName().equalsIgnoreCase("Content-Length")
                        && !header.getName().equalsIgnoreCase("Transfer-Encoding")) {
                    response.setHeader(header);
                    LogMgr.debug(WoHttpService.logTag, "add response header " + header.getName() + "=" + header.getValue());
                }
            }
        
            InputStream content = proxyResponse.getEntity().getContent();
            // The upstream stream is passed through without buffering; a negative content length
            // means unknown, so the body is sent without a fixed length.
            response.setEntity(new InputStreamEntity(content, proxyResponse.getEntity().getContentLength()));
        }

    }

    // Polls every 5 seconds and stops the service once it has seen no connections for long enough.
    static class MonitorThread extends Thread {
        private int idleCount = 0;
    
        public MonitorThread() {}
    
        @Override
        public void run() {
            LogMgr.debug(WoHttpService.logTag, "start monitor thread");
            while (WoHttpService.running) {
                // Idle checks are only counted while no worker is alive and a proxy client exists;
                // otherwise idleCount keeps its value.
                if (WoHttpService.connectionCount == 0 && WoHttpService.proxyClient != null) {
                    // Trace: polls at 0, 5, 10 and 15 s raise idleCount to 4. The poll at 20 s
                    // finds 4 > 3 and shuts down, which matches the 20 s in the log.
                    if (idleCount > 3) {
                        LogMgr.debug(WoHttpService.logTag, "no connection for 20s, close server");
                        idleCount = 0;
                        WoHttpService.proxyClient.getConnectionManager().shutdown();
                        if (WoHttpService.listenerThread != null) {
                            WoHttpService.listenerThread.interrupt();
                        }
                        WoHttpService.running = false;
                        WoHttpService.connectionCount = 0;
                        break;
                    } else {
                        idleCount++;
                    }
                }
                try {
                    // An interrupt is only printed, and polling continues while running is set.
                    sleep(5000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogMgr.debug(WoHttpService.logTag, "shutdown monitor thread");
        }
    }

    // Callback that SetProxyRunner invokes.
    public interface OnSetProxyListener {
        public void onSetProxy();
    }

    // Thread that establishes HTTP connections for
    // each incoming connection request
    static class RequestListenerThread extends Thread {

        private HttpParams httpParams;
        private HttpService httpService;
        private ServerSocket serverSocket;

        @Override
        public void run() {
            // accept blocks until a client connects. A socket timeout from accept arrives as
            // InterruptedIOException and ends the loop, as any other I/O error also does.
            while (!Thread.interrupted()) {
                try {
                    // Set up HTTP connection
                    Socket socket = this.serverSocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    LogMgr.debug(WoHttpService.logTag, "incoming connection from " + socket.getInetAddress());
                    conn.bind(socket, this.httpParams);

                    // Start worker thread
                    Thread t = new WorkerThread(this.httpService, conn);
                    // Daemon workers do not keep the JVM alive while a connection is still open.
                    t.setDaemon(true);
                    t.start();
                } catch (InterruptedIOException ex) {
                    break;
                } catch (IOException e) {
                    System.err.println("I/O error initialising connection thread: " + e.getMessage());
                    break;
                }
            }
            // Clearing running lets the monitor loop exit at its next poll.
            WoHttpService.running = false;
        }
    }

    // Message-manager task that calls proxyListener.onSetProxy if a listener is registered and
    // does nothing when it is null.
    static final class SetProxyRunner extends MessageManager.Runner {
        @Override
        public void call() {
            if (WoHttpService.proxyListener != null) {
                WoHttpService.proxyListener.onSetProxy();
            }
        }
    }

    static class WoServerConnection extends DefaultHttpServerConnection {
    }

    // Thread that does the work of handling the request
    static class WorkerThread extends Thread {

        private final HttpService service;            //服务
        private final HttpServerConnection connection;        //http服务器连接

        public WorkerThread(
                final HttpService service,
                final HttpServerConnection connection) {
            this.service = service;                //这是封装了逻辑
            this.connection = connection;            //连接
        }

        @Override
        public void run() {

            LogMgr.debug(WoHttpService.logTag, "start new connection thread");

            // One context serves every request on this connection. The increment below pairs with
            // the decrement in finally.
            BasicHttpContext context = new BasicHttpContext(null);
            synchronized (WoHttpService.class) {
                WoHttpService.connectionCount++;
            }

            try {

                while (!Thread.interrupted() && this.connection.isOpen()) { //如果线程正常并且连接正常，就读取请求，处理
                    this.service.handleRequest(this.connection, context);
                }

            } catch (ConnectionClosedException ex) {

                System.err.println("Client closed connection");

            } catch (IOException ex) {

                System.err.println("I/O error: " + ex.getMessage());

            } catch (HttpException ex) {

                System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());

            } finally {

                try {

                    // Closes the socket at once; the finally block runs whether the loop ended
                    // normally or through an exception.
                    this.connection.shutdown();

                    synchronized (WoHttpService.class) {
                        WoHttpService.connectionCount--;
                    }

                    // The count is read after the locked decrement, so the worker that brings it
                    // to zero also shuts down the shared proxy client.
                    if (WoHttpService.connectionCount == 0 && WoHttpService.proxyClient != null) {

                        LogMgr.debug(WoHttpService.logTag, "no connection, close proxy connection");

                        WoHttpService.proxyClient.getConnectionManager().shutdown();

                    }

                } catch (IOException ignore) {

                }

            }

        }

    }
}
