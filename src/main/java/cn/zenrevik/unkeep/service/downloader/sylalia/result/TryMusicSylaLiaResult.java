package cn.zenrevik.unkeep.service.downloader.sylalia.result;

/**
 * A try-listen URL with the part of the song it covers (start and end, in seconds).
 */
public class TryMusicSylaLiaResult extends SylaLiaResult {
    private int startTime;
    private int stopTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }
}
