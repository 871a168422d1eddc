/*
 * Video-specific result type that adds nothing to SylaLiaResult's fields.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia.result;

public class VideoStealingResult extends SylaLiaResult {
}
