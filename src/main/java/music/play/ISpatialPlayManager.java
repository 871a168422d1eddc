/*
 * Content play manager that also reports spatial-audio state and initializes spatial audio from an
 * algorithm path.
 */
package music.play;

import cn.zenrevik.service.remote.manager.IContentPlayManager;

public interface ISpatialPlayManager extends IContentPlayManager {

    int getSpatialMode();

    int getSpatialLevel();

    int getSpatialType();

    int getSpatialStatus();

    void initSpatialAudio(String algopath, int bufferSamples);
}
