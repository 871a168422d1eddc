/*
 * Pairs an empty applyOptions with GlideModuleBase's empty registerComponents and reports itself
 * enabled, so subclasses override only what they need.
 */
package app.glideconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideModuleAdapter extends GlideModuleBase {
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
