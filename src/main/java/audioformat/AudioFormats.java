/*
 * Gives the list of supported audio file extensions.
 */
package audioformat;

import java.util.ArrayList;

/** 支持的音频格式
 *
 */
public final class AudioFormats
{
	private static ArrayList<String> supportedFormats;

	public static ArrayList<String> getSupportedFormats() {
		// Built lazily on the first call; every later call returns that same list instance.
		if(supportedFormats == null)
		{
			String formats[] = new String[]{
					"aac", 
					"m4a", 
					"m4b", 
					"mp3", 
					"wma", 
					"ape",
					"flac", 
					"wav", 
					"kwm"
					};
			supportedFormats = new ArrayList<String>();
			for (String s  : formats)
			{
				supportedFormats.add(s);
			}

		}
		return supportedFormats;
	}
}
