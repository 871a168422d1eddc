package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.log.LogMgr;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

// Thread that does the work of handling the request
class WoHttpService$WorkerThread extends Thread {

    private final HttpService service;            //服务
    private final HttpServerConnection connection;        //http服务器连接

    public WoHttpService$WorkerThread(
            final HttpService service,
            final HttpServerConnection connection) {
        this.service = service;                //这是封装了逻辑
        this.connection = connection;            //连接
    }

    @Override
    public void run() {

        LogMgr.b(WoHttpService.logTag, "start new connection thread");

        BasicHttpContext context = new BasicHttpContext(null);

        try {

            while (!Thread.interrupted() && this.connection.isOpen()) { //如果线程正常并且连接正常，就读取请求，处理
                WoHttpService.connectionCount++;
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

                this.connection.shutdown();

                WoHttpService.connectionCount--;

                if (WoHttpService.connectionCount == 0 && WoHttpService.proxyClient != null) {

                    LogMgr.b(WoHttpService.logTag, "no connection, close proxy connection");

                    WoHttpService.proxyClient.getConnectionManager().shutdown();

                }

            } catch (IOException ignore) {

            }

        }

    }

}
