package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.log.LogMgr;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpService;

// Thread that establishes HTTP connections for
// each incoming connection request
class WoHttpService$RequestListenerThread extends Thread {

    private HttpParams httpParams;
    private HttpService httpService;
    private ServerSocket serverSocket;

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            try {
                // Set up HTTP connection
                Socket socket = this.serverSocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                LogMgr.b(WoHttpService.logTag, "incoming connection from " + socket.getInetAddress());
                conn.bind(socket, this.httpParams);

                // Start worker thread
                Thread t = new WoHttpService$WorkerThread(this.httpService, conn);
                t.setDaemon(true);
                t.start();
            } catch (InterruptedIOException ex) {
                break;
            } catch (IOException e) {
                System.err.println("I/O error initialising connection thread: " + e.getMessage());
                break;
            }
        }
        WoHttpService.running = false;
    }
}
