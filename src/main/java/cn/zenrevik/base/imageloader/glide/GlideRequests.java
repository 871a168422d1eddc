/*
 * Extends RequestManager so that the request builders it hands out are GlideRequest objects and
 * the options it receives reach the superclass as GlideOptions. Method c builds a GlideRequest
 * from the inherited glide and context fields plus this manager. Methods f, g, q, r, s and t call
 * the same-named superclass method and cast its result to a GlideRequest of Bitmap or Drawable.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Passes this manager into the new GlideRequest together with the requested resource class,
     * binding the request to it.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> c(@NonNull Class<ResourceType> resourceType) {
        return new GlideRequest<>(glide, this, resourceType, context);
    }

    /**
     * Options that are not already GlideOptions are wrapped in a fresh GlideOptions through a, so
     * super.y only ever receives GlideOptions. For example, a plain RequestOptions takes the else
     * branch, while a GlideOptions passes through untouched.
     */
    @Override
    protected void y(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.y(toSet);
        } else {
            super.y(new GlideOptions().a(toSet));
        }
    }

    /**
     * Each cast in these methods throws ClassCastException at runtime if the superclass hands back
     * a builder that is not a GlideRequest.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> f() {
        return (GlideRequest<Bitmap>)super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> g() {
        return (GlideRequest<Drawable>)super.g();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> q(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>)super.q(drawable);
    }

    /**
     * The id may be null, as the annotations permit, and is forwarded unchanged.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> r(@DrawableRes @Nullable @RawRes Integer id) {
        return (GlideRequest<Drawable>)super.r(id);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> s(@Nullable Object model) {
        return (GlideRequest<Drawable>)super.s(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> t(@Nullable String string) {
        return (GlideRequest<Drawable>)super.t(string);
    }
}
