/*
 * LazyDrawableSpan source that serves a given drawable, or else loads one from a content Uri or a
 * resource id. The strong field keeps the given drawable alive, so the base class's weak reference
 * is not cleared while this span lives.
 */
package ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class ResourceImageSpan extends LazyDrawableSpan {

    @DrawableRes
    private int resId;
    @Nullable
    private Drawable drawable;
    @Nullable
    private Uri uri;
    @Nullable
    private Context context;

    /**
     * The drawable is returned with whatever bounds it already has, so the caller sets them;
     * LazyDrawableSpan sizes from them.
     */
    public ResourceImageSpan(@NonNull Drawable drawable, int alignment) {
        super(alignment);
        this.drawable = drawable;
    }

    @Override
    public Drawable createDrawable() {
        // A drawable given here is returned as-is, with no loading and no bounds change.
        Drawable drawable = this.drawable;
        if (drawable == null) {
            if (uri != null) {
                try {
                    InputStream stream = context.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // Bounds are set to the intrinsic size because LazyDrawableSpan reads sizes
                    // from the bounds.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    stream.close();
                } catch (Exception e) {
                    // Load errors are logged only; the method then returns whatever drawable was
                    // built, possibly null.
                    Log.e("KwImageSpan", "Failed to loaded content " + uri, e);
                }
            } else {
                try {
                    // Used only when neither a drawable nor a Uri is set.
                    drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    Log.e("KwImageSpan", "Unable to find resource: " + resId);
                }
            }
        }
        return drawable;
    }
}
