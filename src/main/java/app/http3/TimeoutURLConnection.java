/*
 * Opens an HttpURLConnection with a limit on how long the caller waits. connect() starts a worker
 * thread that runs run(), waits for it for at most timeoutMillis, and then turns the state code
 * the worker left behind into a normal return or an exception.
 */
package app.http3;

import app.log.LogManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeoutException;

/**
 * Connects a standard {@link java.net.HttpURLConnection} with timeout protection.
 */
public class TimeoutURLConnection implements Runnable {

    private HttpURLConnection connection;
    String errorMessage;
    /**
     * Outcome code written by run(): 0 while pending or never started, 1 on success, -1 after an
     * IOException, -2 after any other exception.
     */
    private int state = 0;
    private int timeoutMillis;

    public TimeoutURLConnection(HttpURLConnection connection, int timeoutMillis) {
        this.connection = connection;
        this.timeoutMillis = timeoutMillis;
    }

    public void connect() throws Exception {
        // A timeout of zero or less skips the worker thread and connects on the caller's thread
        // with no time limit.
        if (this.timeoutMillis <= 0) {
            this.connection.connect();
            return;
        }
        Thread thread = new Thread(this);
        thread.start();
        try {
            thread.join((long) this.timeoutMillis);
        } catch (Exception e) {
            LogManager.error("TimeoutURLConnection", " m:connect " + e.getMessage());
        }
        // State 0 means the worker had not finished when the wait ended; the worker thread is left
        // running and is not stopped here.
        if (this.state == 0) {
            throw new TimeoutException("connect timeout");
        } else if (this.state == -1) {
            throw new IOException(this.errorMessage);
        } else if (this.state == -2) {
            throw new Exception(this.errorMessage);
        }
    }

    @Override
    public void run() {
        // With a null connection nothing is recorded, so connect() reports a timeout once its wait
        // ends.
        if (this.connection != null) {
            try {
                this.connection.connect();
                this.state = 1;
            } catch (IOException e) {
                this.errorMessage = e.getMessage();
                this.state = -1;
            } catch (Exception e2) {
                LogManager.error("TimeoutURLConnection", " m:run " + e2.getMessage());
                this.errorMessage = e2.getMessage();
                this.state = -2;
            }
        }
    }
}
