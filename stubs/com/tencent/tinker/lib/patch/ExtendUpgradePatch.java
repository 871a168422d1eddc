// Stand-in for a piece of Tinker missing from the served tinker-android 1.9.14 (it comes from
// the RFix fork of Tinker).
// It patches as the served UpgradePatch does.
package com.tencent.tinker.lib.patch;

public class ExtendUpgradePatch extends UpgradePatch {
}
