/*
 * A FeatureToggle whose isEnabled reports true on every call, with no state or configuration.
 */
package cn.zenrevik.base.util;

import app.playback4.FeatureToggle;
import meta.marker.RetainedMarker;

/**
 * 无条件返回 true 的 FeatureToggle 实现。
 */
@RetainedMarker
public final class AlwaysTrueFlag implements FeatureToggle {

    @Override
    public boolean isEnabled() {
        return true;
    }
}
