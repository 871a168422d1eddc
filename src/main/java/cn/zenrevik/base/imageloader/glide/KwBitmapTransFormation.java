/*
 * Empty abstract base over Glide's BitmapTransformation; subclasses supply transform and the cache
 * key logic.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class KwBitmapTransFormation extends BitmapTransformation
{
}
