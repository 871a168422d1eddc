package services;

import app.playback3.ToastUtil;

/**
 * Tells the tester which player kernel plays the song that has just started (the ijk player or the
 * Tencent player).
 */
public class PlayerReporter {

    public static void report(String kernelName) {
        ToastUtil.show(kernelName);
    }
}
