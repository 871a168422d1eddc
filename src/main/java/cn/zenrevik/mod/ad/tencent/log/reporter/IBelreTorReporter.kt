/*
 * Declares the ad tracking reporter: playback progress, request failures, image and audio ad
 * events and display errors, each reported against a tracking URL. The nested enums carry the
 * label string that implementations send as the report's action.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import app.ad2.BelreTorEntity
import app.bean.GenericResult
import app.download7.DownloadBundle

/**
 * 广告打点
 */
internal interface IBelreTorReporter {
    /**
     * Position and duration share a unit; their ratio is turned into quartile milestones.
     */
    fun reportProgress(position: Int, duration: Int, entity: BelreTorEntity)
    /**
     * The bundle's items and path decide which error is reported and to which URL.
     */
    fun reportRequestError(result: GenericResult<DownloadBundle<BelreTorEntity>>)
    fun reportImageAdEvent(event: ImageAdEvent, entity: BelreTorEntity)
    fun reportError(url: String?, error: ShowError)
    fun reportAudioAdEvent(event: AudioAdEvent, entity: BelreTorEntity)

    /**
     * Display failures; the label sent often differs from the constant name, e.g. NOT_CACHE sends
     * NullCache.
     */
    enum class ShowError {
        IMAGE_DOWNLOAD_FAIL {
            override val label: String get() = "ImgDownFailed"
        },
        PARSE_JSON_FAIL {
            override val label: String get() = "JsonFailed"
        },
        NO_AD {
            override val label: String get() = "AdNull"
        },
        EXPIRED {
            override val label: String get() = "Expired"
        },
        NOT_START {
            override val label: String get() = "NoStart"
        },
        FREQUENCY {
            override val label: String get() = "Frequency"
        },
        NOT_CACHE {
            override val label: String get() = "NullCache"
        },
        REQUEST_FAIL {
            override val label: String get() = "Request"
        },
        PLAYER_ERROR {
            override val label: String get() = "PLAYER_ERROR"
        };

        abstract val label: String
    }

    /**
     * Image ad interactions, sent with lowercase labels.
     */
    enum class ImageAdEvent {
        View {
            override val label: String get() = "view"
        },
        Click {
            override val label: String get() = "click"
        },
        Skip {
            override val label: String get() = "skip"
        };

        abstract val label: String
    }

    /**
     * Audio playback milestones, apart from the quartiles sent through reportProgress.
     */
    enum class AudioAdEvent {
        Start {
            override val label: String get() = "start"
        },
        Skip {
            override val label: String get() = "skip"
        },
        Complete {
            override val label: String get() = "complete"
        };

        abstract val label: String
    }
}
