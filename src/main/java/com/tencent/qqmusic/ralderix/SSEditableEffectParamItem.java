package com.tencent.qqmusic.ralderix;

/**
 * A parameter of an editable effect. The sound-effect engine creates it; the app only passes it on.
 */
public class SSEditableEffectParamItem {
}
