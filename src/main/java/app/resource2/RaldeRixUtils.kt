/*
 * Prepares and opens the native audio enhancement engine. init checks whether two native libraries
 * already sit under cacheDir/so_file and whether the stored resource version is 4. If either check
 * fails, it extracts the ABI-matching libraries and unzips the model resources on a pool thread,
 * then records the version. The two create methods then build paths into that same cache layout
 * and pass them to RaldeRixJni.ralderix_hrs_create_inst, so they depend on init having finished an
 * extraction earlier.
 */
package app.resource2

import android.content.Context
import android.os.Build
import android.util.Log
import app.log.LogManager
import app.config2.PreferenceStore
import cn.zenrevik.application.App
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.FeatureUtils
import com.tencent.qqmusic.ralderix.RaldeRixJni
import java.io.File

object RaldeRixUtils {
    fun init(context: Context) {
        LogManager.info("RaldeRixUtils", "至臻音效资源：RaldeRixUtils init")
        val fileDir = context.cacheDir.toString() + File.separator
        val sqSoPath = fileDir + "so_file" + File.separator + "libMNN_dl.so"
        val flowLiteSoPath = fileDir + "so_file" + File.separator + "libtensorflowlite_jni.so"
        LogManager.info("RaldeRixUtils",
            "flowLiteSoPath:$flowLiteSoPath,SqSoPath:$sqSoPath")
        // Extraction is skipped only when both library files exist and the stored version is 4; a
        // missing file or an older version triggers a new extraction.
        if (FileUtils.fileExists(sqSoPath)
            && FileUtils.fileExists(flowLiteSoPath)
            && 4 == PreferenceStore.getInt("zp_quality", "key_zp_version", 0)
        ) {
            LogManager.debug("RaldeRixUtils", "至臻音效资源：uperSoundUtils return")
            return
        }
        // Extraction runs off the caller's thread, so init returns before the files are in place.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY) { this.extractAndStoreVersion(context) }
    }

    private fun extractAndStoreVersion(context: Context) {
        try {
            extractResources(context)
        } catch (e: Exception) {
            LogManager.error("RaldeRixUtils", "至臻音效资源：extract failed " + e.message)
            return
        }
        // The version is written only after extraction succeeds. If a run fails or is interrupted
        // before this point, the next init extracts again.
        PreferenceStore.putInt("zp_quality", "key_zp_version", 4, false)
    }

    private fun extractResources(context: Context) {
        Log.e("RaldeRixUtils", "RaldeRixUtils extractResource Cpu SupportV8:" + FeatureUtils.isArm64Supported() + ",supportV7:" + FeatureUtils.isArmV7Supported())
        val path = context.cacheDir.toString() + File.separator
        val soSavDir = path + "so_file"
        // mkdirs creates cacheDir/so_file if needed so the copies below have a target directory.
        File(soSavDir).mkdirs()

        val flowLiteSoPath = soSavDir + File.separator + "libtensorflowlite_jni.so"
        val sqSoPath = soSavDir + File.separator + "libMNN_dl.so"
        // arm64 is preferred over v7. On a device that supports neither, no libraries are copied,
        // so the existence check in init fails and extraction runs again on every init.
        if (FeatureUtils.isArm64Supported()) {
            ResourceExtractor.copyAssetToFile(
                context,
                "tflite/arm64-v8a/libtensorflowlite_jni.so",
                flowLiteSoPath
            )
            ResourceExtractor.copyAssetToFile(
                context,
                "tflite/arm64-v8a/libMNN_dl.so",
                sqSoPath
            )
        } else if (FeatureUtils.isArmV7Supported()) {
            ResourceExtractor.copyAssetToFile(
                context,
                "tflite/armeabi-v7a/libtensorflowlite_jni.so",
                flowLiteSoPath
            )
            ResourceExtractor.copyAssetToFile(
                context,
                "tflite/armeabi-v7a/libMNN_dl.so",
                sqSoPath
            )
        }
        val res = path + "hsr_res"
        File(res).delete()
        // The resources unzip into cacheDir/hsr_res, which both create methods read from.
        ResourceExtractor.unzipAssets(context, "res/super_resolution_res.zip", res)
    }

    /**
     * Picks a model file and a level from rate, and an IR file from samplerate, then creates a
     * native instance with the extracted TensorFlow Lite library.
     */
    fun createHrsInstance(rate: Int, samplerate: Int, channels: Int, model: Int): Long {
        val path = App.getApplication().cacheDir.toString() + File.separator
        val aiLibPath = path + "so_file/libtensorflowlite_jni.so"
        // Sample rates below 96000 use HiFiEffect441.bin and the rest use HiFiEffect96.bin; for
        // example, 48000 takes the 441 file.
        val irFilePath = if (samplerate < 96000) {
            path + "hsr_res/HiFiEffect441.bin"
        } else {
            path + "hsr_res/HiFiEffect96.bin"
        }
        // A one-element array passed to the native call; after the call only its first entry is
        // read, for the log.
        val outSampleRate = IntArray(1)
        val level: Int
        val instance: Long
        val modelPath: String
        var version = Build.VERSION.SDK_INT
        // Examples: rate 320 uses quality_sq.res at level 0. Rate 2000 with model 2 on SDK 30 uses
        // quality_hires.res at level 1. Rate 2000 with model 3 uses quality_sq.res at level 0.
        // Rate 4000 or more uses quality_hires.res at level 2.
        if (rate <= 320) {
            modelPath = path + "hsr_res/quality_sq.res"
            level = 0
            instance = RaldeRixJni.ralderix_hrs_create_inst(
                samplerate,
                2,
                1,
                level,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outSampleRate)
            LogManager.info("kuwolog", "instance <320 : instance:" + instance
                + " inputSampleRate:" + samplerate
                + " modelPath:" + modelPath
                + " aiLibPath:" + aiLibPath
                + " irFilePath:" + irFilePath
                + " outSampleRate:" + outSampleRate[0])
        } else if (rate < 4000) {
            if (model != 1 && model != 3) {
                modelPath = path + "hsr_res/quality_hires.res"
                // Within this band, hires uses level 1 on SDK 23 and above and level 2 below that.
                level = if (version >= 23) 1 else 2
            } else {
                modelPath = path + "hsr_res/quality_sq.res"
                level = 0
            }
            instance = RaldeRixJni.ralderix_hrs_create_inst(
                samplerate,
                2,
                1,
                level,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outSampleRate)
            LogManager.info("kuwolog", "instance <4000 : instance:" + instance
                + " inputSampleRate:" + samplerate
                + " modelPath:" + modelPath
                + " aiLibPath:" + aiLibPath
                + " quality:" + level
                + " irFilePath:" + irFilePath
                + " outSampleRate:" + outSampleRate[0] + ",VERSION:" + version
            )
        } else {
            modelPath = path + "hsr_res/quality_hires.res"
            level = 2
            instance = RaldeRixJni.ralderix_hrs_create_inst(
                samplerate,
                2,
                1,
                level,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outSampleRate)
            LogManager.info("kuwolog", "instance <4000 : instance:" + instance
                + " inputSampleRate:" + samplerate
                + " modelPath:" + modelPath
                + " aiLibPath:" + aiLibPath
                + " irFilePath:" + irFilePath
                + " outSampleRate:" + outSampleRate[0]
            )
        }
        // The returned value is the native handle produced by ralderix_hrs_create_inst.
        return instance;
    }

    /**
     * Creates an instance with fixed settings: input at 44100, level 22, the 6610924.enc model and
     * the 441 IR file.
     */
    fun createDefaultHrsInstance(): Long {
        val path = App.getApplication().cacheDir.toString() + File.separator
        // Unlike createHrsInstance, this path passes libMNN_dl.so as the library.
        val aiLibPath = path + "so_file/libMNN_dl.so"
        val irFilePath = path + "hsr_res/HiFiEffect441.bin"
        val outSampleRate = IntArray(1)
        val inputSampleRate = 44100
        val modelPath = path + "hsr_res/6610924.enc"
        // The two existence checks are joined with no separator, so the log shows the model result
        // followed directly by the IR result.
        LogManager.info("RaldeRixUtils", "superResolutionSq isExit:" + FileUtils.fileExists(modelPath) + FileUtils.fileExists(irFilePath))
        val instance = RaldeRixJni.ralderix_hrs_create_inst(
            inputSampleRate,
            2,
            1,
            22,
            modelPath,
            aiLibPath,
            irFilePath,
            1.0f,
            outSampleRate
        )
        LogManager.info("RaldeRixUtils", "instance 320 : instance:" + instance
            + " inputSampleRate:" + inputSampleRate
            + " modelPath:" + modelPath
            + " aiLibPath:" + aiLibPath
            + " irFilePath:" + irFilePath
            + " outSampleRate:" + outSampleRate[0]
        )
        return instance
    }
}
