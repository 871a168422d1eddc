package com.tencent.qqmusic.ralderix;

/**
 * A preset of an editable effect. The sound-effect engine creates it; the app only passes it on.
 */
public class SSEditableEffectPresetItem {
}
