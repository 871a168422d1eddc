package com.tencent.qqmusic.ralderix;

/**
 * A DJ template preset of the engine. The sound-effect engine creates it; the app only passes it on.
 */
public class SSDJTemplatePresetItem {
}
