package cn.zenrevik.mod.playcontrol;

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

class WoHttpService$HttpFileHandler implements HttpRequestHandler  {

    public WoHttpService$HttpFileHandler() {
        super();
    }

    public void handle(
            final HttpRequest request, 
            final HttpResponse response, 
            final HttpContext context) throws HttpException, IOException {

        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (!method.equals("GET") 
                && !method.equals("HEAD") 
                && !method.equals("POST")) {
            throw new MethodNotSupportedException(method + " method not supported"); 
        }
        
        String url = WoHttpService.getBaseUrl() + request.getRequestLine().getUri();
        LogMgr.b(WoHttpService.logTag, "origen url=" + url);
        
        if (WoHttpService.proxyClient != null) {
            LogMgr.b(WoHttpService.logTag, "shutdown old proxy connection");
            WoHttpService.proxyClient.getConnectionManager().shutdown();
        }
        WoHttpService.proxyClient = new DefaultHttpClient();
        LogMgr.b(WoHttpService.logTag, "create new proxy connection");
        HttpHost proxy = new HttpHost(WoHttpService.proxyHost, WoHttpService.proxyPort, "http");
        WoHttpService.proxyClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        LogMgr.b(WoHttpService.logTag, "set proxy " + WoHttpService.proxyHost + ":" + WoHttpService.proxyPort);
        
        HttpGet proxyRequest = new HttpGet(url);
        boolean isRange = false;
        for (Header header : request.getAllHeaders()) {
            String headerName = header.getName();
            if (headerName.equalsIgnoreCase("connection") 
                    || headerName.equalsIgnoreCase("user-agent")
                    || headerName.equalsIgnoreCase("accept-encoding")) {
                proxyRequest.setHeader(header);
                LogMgr.b(WoHttpService.logTag, "add request header " + header.getName() + "=" + header.getValue());
            } else if (headerName.equalsIgnoreCase("range")) {
                proxyRequest.setHeader(header);
                isRange = true;
            }
        }
        
        HttpResponse proxyResponse = WoHttpService.proxyClient.execute(proxyRequest);
        
        int statusCode = proxyResponse.getStatusLine().getStatusCode();
        LogMgr.b(WoHttpService.logTag, "proxy return status code " + statusCode);
        // a range request answered with a full body is reported as partial content
        if (isRange && statusCode == HttpStatus.SC_OK) {
            statusCode = HttpStatus.SC_PARTIAL_CONTENT;
            LogMgr.b(WoHttpService.logTag, "changed status code to 206");
        }
        response.setStatusCode(statusCode);
        
        for (Header header : proxyResponse.getAllHeaders()) {
            if (!header.getName().equalsIgnoreCase("Content-Length")) {
                response.setHeader(header);
                LogMgr.b(WoHttpService.logTag, "add response header " + header.getName() + "=" + header.getValue());
            }
        }
        
        InputStream content = proxyResponse.getEntity().getContent();
        response.setEntity(new InputStreamEntity(content, proxyResponse.getEntity().getContentLength()));
    }

}
