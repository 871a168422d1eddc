/*
 * Builds the list of selectable audio qualities for one track and picks a default among them.
 * loadQualities stores the track and, when its resources or auth info look incomplete, runs an
 * authorization check first. populateQualities then asks buildQualityOption for each quality from
 * HIRES down to FLUENT and sorts the results with addByQuality into the shared qualityItems field,
 * which is handed to the caller's callback. loadDefaultOption and loadDefaultQuality chain on top:
 * pickDefaultOption chooses one item and notifyQuality maps it back to a MusicQuality.
 */
package app.playback3;

import androidx.core.util.Consumer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.unkeep.vip.charge.MusicAuthChecker;

import app.adapter.QualityItem;
import app.log.LogManager;
import app.config2.PreferenceStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QualitySelector {
    private Music music;
    /**
     * Cleared and refilled on each load, and this same list object is what callbacks receive, so
     * its contents change when another track is loaded.
     */
    private final List<QualityItem> qualityItems = new ArrayList();
    /**
     * Set to the rank (1 to 5) of whichever option gets highlighted; starts at 0 and is not reset
     * between loads.
     */
    private int selectedIndex = 0;

    /**
     * Returns null when there is no track, no quality, or no resource with a format for that
     * quality, so callers skip that quality. rank is the 1 to 5 position from populateQualities;
     * an option is highlighted when it equals the saved downloadQuality.
     */
    private QualityItem buildQualityOption(MusicQuality mq, int rank, int downloadQuality) {
        QualityItem option = null;
        Music music = this.music;
        if (music != null && mq != null && selectedIndex >= 0) {
            NetResource nr = music.getNetResource(mq);
            if (nr != null && nr.format != null) {
                // Bytes to megabytes: 5242880 bytes gives 5242880 / 1048576 = 5.00, formatted with
                // two decimals.
                float unit = 1048576.0f;
                String size = new DecimalFormat("0.00").format(nr.size / unit);

                String qualityName = PlayMusicUtils.getQualityName(mq);
                option = new QualityItem();
                option.title = qualityName;
                option.rank = rank;
                // The icon flag marks qualities that are not free for this track.
                option.showIcon = !this.music.isFreeQuality(mq);
                // The enum ordinal is stored so notifyQuality can map it back and addByQuality can
                // compare it.
                option.qualityCode = mq.ordinal();
                // Only a positive saved preference equal to this rank highlights the option; for
                // the ranks 1 to 5 that populateQualities passes, a matching case exists.
                if (downloadQuality > 0 && rank == downloadQuality) {
                    switch (downloadQuality) {
                        case 1:
                            option.highlighted = true;
                            selectedIndex = 1;
                            break;
                        case 2:
                            option.highlighted = true;
                            selectedIndex = 2;
                            break;
                        case 3:
                            option.highlighted = true;
                            selectedIndex = 3;
                            break;
                        case 4:
                            option.highlighted = true;
                            selectedIndex = 4;
                            break;
                        case 5:
                            option.highlighted = true;
                            selectedIndex = 5;
                            break;
                        default:
                            return null;
                    }
                }

                // Size plus one detail: HIRES gives "(5.00Mb/Hi-Res)", LOSSLESS uses the format's
                // enum name, and others the bitrate, e.g. 320 gives "(5.00Mb/320kbps)".
                StringBuilder subtitle = new StringBuilder();
                if (mq == MusicQuality.HIRES) {
                    subtitle.append("(");
                    subtitle.append(size);
                    subtitle.append("Mb");
                    subtitle.append("/");
                    subtitle.append("Hi-Res");
                    subtitle.append(")");
                } else if (mq == MusicQuality.LOSSLESS) {
                    subtitle.append("(");
                    subtitle.append(size);
                    subtitle.append("Mb");
                    subtitle.append("/");
                    subtitle.append(nr.format.name());
                    subtitle.append(")");
                } else {
                    subtitle.append("(");
                    subtitle.append(size);
                    subtitle.append("Mb");
                    subtitle.append("/");
                    subtitle.append(String.valueOf(nr.bitrate));
                    subtitle.append("kbps");
                    subtitle.append(")");
                }
                option.subtitle = subtitle.toString();

            }
        }
        return option;
    }

    private static void notifyQuality(Consumer<MusicQuality> callback, QualityItem quality) {
        // qualityCode came from ordinal(), so indexing values() restores the same constant; this
        // runs before the null check on callback.
        MusicQuality musicQuality = MusicQuality.values()[quality.qualityCode];
        if (callback != null) {
            callback.accept(musicQuality);
        }
    }

    /**
     * Without a callback, or with a null or empty list, nothing is chosen and the callback is not
     * invoked.
     */
    private static void pickDefaultOption(Consumer<QualityItem> callback, List<QualityItem> options) {
        if (callback != null) {

            QualityItem quality = null;
            if (options != null && !options.isEmpty()) {

                // Choice order: the first highlighted item, then the HIGHQUALITY item, then the
                // item with the smallest qualityCode.
                for (QualityItem qi : options) {
                    if (qi.highlighted) {
                        quality = qi;
                        break;
                    }
                }

                if (quality == null) {
                    int defaultQualityOrder = MusicQuality.HIGHQUALITY.ordinal();

                    for (QualityItem qi : options) {
                        if (qi.qualityCode == defaultQualityOrder) {
                            quality = qi;
                            break;
                        }
                    }
                }

                // Example: for items with codes 6 then 4 where neither is highlighted or
                // HIGHQUALITY, quality starts at 6 and the loop replaces it with 4.
                if (quality == null) {
                    quality = (QualityItem) options.get(0);

                    for (QualityItem qi : options) {
                        if (qi.qualityCode < (quality).qualityCode) {
                            quality = qi;
                        }
                    }
                }

                callback.accept(quality);
            }
        }
    }

    private void populateQualities() {
        // The saved preference is read as a long and narrowed to int; 0 (the default) or less
        // matches no rank in buildQualityOption and enables the fallback highlighting below.
        int quality = (int) PreferenceStore.getLong("", "new_music_quality_when_download", 0L);
        Music music = (Music) this.music;
        if (music != null) {
            List<QualityItem> tempAllQuality = new ArrayList();
            List<QualityItem> qualities = new ArrayList();
            // Options are built from rank 5 (HIRES) down to rank 1 (FLUENT), so both lists keep
            // that descending order.
            QualityItem q8m = this.buildQualityOption(MusicQuality.HIRES, 5, quality);
            if (q8m != null) {
                this.addByQuality(music, tempAllQuality, qualities, q8m);
            }

            QualityItem qFlac = this.buildQualityOption(MusicQuality.LOSSLESS, 4, quality);
            if (qFlac != null) {
                this.addByQuality(music, tempAllQuality, qualities, qFlac);
            }

            QualityItem qSq = this.buildQualityOption(MusicQuality.PERFECT, 3, quality);
            if (qSq != null) {
                this.addByQuality(music, tempAllQuality, qualities, qSq);
            }

            QualityItem qHq = this.buildQualityOption(MusicQuality.HIGHQUALITY, 2, quality);
            // Without a saved preference, HIGHQUALITY is highlighted when present, otherwise
            // FLUENT; this flag tells the FLUENT step that HIGHQUALITY was found.
            boolean hitDefaultQualitySetting = false;
            if (qHq != null) {
                this.addByQuality(music, tempAllQuality, qualities, qHq);
                hitDefaultQualitySetting = true;
                if (quality <= 0) {
                    qHq.highlighted = true;
                    selectedIndex = 2;
                }
            }

            // If a saved preference names a rank with no resource, nothing is highlighted here and
            // pickDefaultOption falls back.
            QualityItem qLq = this.buildQualityOption(MusicQuality.FLUENT, 1, quality);
            if (qLq != null) {
                this.addByQuality(music, tempAllQuality, qualities, qLq);
                if (!hitDefaultQualitySetting && quality <= 0) {
                    qLq.highlighted = true;
                    selectedIndex = 1;
                }
            }

            // Qualities below the track's own level are shown only when none at or above it exist.
            // Items from an earlier call are cleared first, so the list holds only this track's
            // options.
            this.qualityItems.clear();
            if (tempAllQuality.size() > 0) {
                this.qualityItems.addAll(tempAllQuality);
            } else {
                this.qualityItems.addAll(qualities);
            }

            this.qualityItems.size();
        }
    }

    // Options at or above the music's own quality go to list, lower ones to smallList
    private void addByQuality(Music music, List<QualityItem> list, List<QualityItem> smallList, QualityItem q) {
        // AUTO sends every option to list; otherwise an option goes to list when its ordinal is at
        // least the track's quality ordinal. Example: a track at ordinal 2 sends ordinals 2 and up
        // to list, and 0 or 1 to smallList.
        MusicQuality pq = music.getQuality();
        if (pq != MusicQuality.AUTO) {
            if (pq.ordinal() <= q.qualityCode) {
                list.add(q);
            } else {
                smallList.add(q);
            }
        } else {
            list.add(q);
        }

    }

    /**
     * A null music is stored and nothing else happens, so the callback is not called. With at most
     * one net resource, no auth info or an auth state of 0, MusicAuthChecker runs first and the
     * list is built only in onSuccess; a failure just logs, so the callback never fires. Otherwise
     * the list is built and delivered synchronously.
     */
    public void loadQualities(Music music, Consumer<List<QualityItem>> callback) {
        this.music = music;
        if (music != null) {
            if (music.getNetResources() == null || music.getNetResources().size() <= 1 || music.getAuthInfo() == null || music.getAuthInfo().state == 0) {
                MusicAuthChecker.startAuthCheck(this.music, new MusicAuthChecker.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        QualitySelector.this.populateQualities();
                        if (callback != null) {
                            callback.accept(QualitySelector.this.qualityItems);
                        }

                    }

                    @Override
                    public void onFail() {
                        LogManager.warn("DownloadHelper", "onFailed");
                    }
                });
            } else {
                this.populateQualities();
                if (callback != null) {
                    callback.accept(this.qualityItems);
                }
            }
        }

    }    //获取列表

    /**
     * Delivers the chosen option as a MusicQuality; nothing is delivered when loading fails or
     * yields no options.
     */
    public void loadDefaultQuality(Music music, Consumer<MusicQuality> callback) {
        QualitySelector.this.loadDefaultOption(music, (qualityItem) -> notifyQuality(callback, qualityItem));
    }   //选择音质

    /**
     * Loads the options and passes them to pickDefaultOption, which hands one item to callback.
     */
    public void loadDefaultOption(Music music, Consumer<QualityItem> callback) {
        QualitySelector.this.loadQualities(music, (qualityItems) -> QualitySelector.pickDefaultOption(callback, qualityItems));
    }   //选择音质
}
