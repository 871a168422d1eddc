/*
 * Holds one static hook that takes a player listener, an optional URL, a preview time and an
 * optional quality description.
 */
package cn.zenrevik.base.view;

import androidx.annotation.Nullable;

public final class VideoEventHelper {

	public static void reportVideoEvent(KwVideoPlayer.VideoListener mListener, @Nullable String url, int previewTime, @Nullable String qualityDesc) {
	}
}
