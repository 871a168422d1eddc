package app.imageloader.skin;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A bitmap transform that KwRequestOptions takes as one cell of its transform list; corner
 * transforms among them also set the placeholder's corner radii.
 */
public abstract class Cell extends BitmapTransformation {
}
