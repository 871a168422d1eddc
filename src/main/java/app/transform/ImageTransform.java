package app.transform;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops a cover to fill its view before the corners are rounded, as the other cover lists do with
 * centerCrop().
 */
public class ImageTransform extends CenterCrop {
}
