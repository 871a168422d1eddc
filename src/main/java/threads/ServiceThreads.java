package threads;

import app.bus.ThreadMessageHandler;

/**
 * The worker threads of the play service process: one for playback and one for downloads. They
 * are created by start(), once; later calls keep them.
 */
public class ServiceThreads {
    public static final ServiceThreads instance = new ServiceThreads();

    private ThreadMessageHandler playHandler;
    private ThreadMessageHandler downloadHandler;

    private ServiceThreads() {
    }

    public synchronized void start() {
        if (playHandler == null) {
            playHandler = new ThreadMessageHandler("RemotePlay");
        }
        if (downloadHandler == null) {
            downloadHandler = new ThreadMessageHandler("RemoteDownload");
        }
    }

    public synchronized ThreadMessageHandler getPlayHandler() {
        return playHandler;
    }

    public synchronized ThreadMessageHandler getDownloadHandler() {
        return downloadHandler;
    }
}
