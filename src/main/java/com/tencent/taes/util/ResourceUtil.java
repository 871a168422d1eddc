/*
 * Loads Android resources through a Context: colors, dimensions, drawables, strings, identifiers
 * looked up by name, and view animations built from XML. loadAnimation opens an animation
 * resource's parser and passes it to a recursive reader. The reader turns each tag into an
 * Animation and nests the children of set tags into their AnimationSet. The setters at the end
 * resolve a resource ID and apply it to a view. All methods are static and keep no state.
 */
package com.tencent.taes.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceUtil {

    private static Animation createAnimationFromXml(Context context, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser itself serves as the attribute set, so each animation constructor reads the
        // attributes of the tag the parser is on; parsing starts with no parent set.
        return createAnimationFromXml(context, parser, null, Xml.asAttributeSet(parser));
    }

    private static Animation createAnimationFromXml(Context context, XmlPullParser parser,
                                                    AnimationSet parent, AttributeSet attrs) throws IOException, XmlPullParserException {

        Animation anim = null;

        int type;
        // The loop stops at the end tag back at this depth, so the children of a nested set are
        // consumed by the recursive call and not by this level.
        int depth = parser.getDepth();

        // Read until the end tag of the current element or the end of the document
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Text, comments and end tags are skipped; only start tags create animations.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null) {
                if (name.equals("set")) {
                    anim = new AnimationSet(context, attrs);
                    // The recursion reads the set's children up to the set's own end tag and adds
                    // each one to the new set; afterwards the set itself is added to this level's
                    // parent below.
                    createAnimationFromXml(context, parser, (AnimationSet) anim, attrs);
                } else if (name.equals("alpha")) {
                    anim = new AlphaAnimation(context, attrs);
                } else if (name.equals("scale")) {
                    anim = new ScaleAnimation(context, attrs);
                } else if (name.equals("rotate")) {
                    anim = new RotateAnimation(context, attrs);
                } else if (name.equals("translate")) {
                    anim = new TranslateAnimation(context, attrs);
                } else {
                    // Any other tag stops parsing; loadAnimation catches this and returns null.
                    throw new RuntimeException("Unknown animation name: " + parser.getName());
                }
            }

            if (parent != null && anim != null) {
                parent.addAnimation(anim);
            }
        }

        // This is the last animation built at this level, so a resource rooted in a set yields the
        // set holding all its children; it is null if no start tag was read.
        return anim;
    }

    public static AssetManager getAssets(final Context context) {
        return context.getResources().getAssets();
    }

    public static int getColor(final Context context, @ColorRes final int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static int getDimension(final Context context, @DimenRes final int dimenId) {

        // The float dimension is truncated toward zero, so 12.7 pixels gives 12.
        return (int) context.getResources().getDimension(dimenId);
    }

    public static int getDimensionPixelOffset(final Context context, @DimenRes final int dimenId) {

        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    public static int getDimensionPixelSize(final Context context, @DimenRes final int dimenId) {

        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static Drawable getDrawable(final Context context, @DrawableRes final int drawId) {
        return context.getResources().getDrawable(drawId);
    }

    public static Drawable getDrawable(final Context context, final String resourceId) {
        final int rourceId = getResId(context, resourceId, "drawable");
        return getDrawable(context, rourceId);
    }

    /**
     * A null context or name gives -1 without any lookup; a name the lookup does not find gives 0.
     * The search is limited to the context's own package.
     */
    public static int getResId(final Context context, final String resourceId, final String type) {
        if (context == null || resourceId == null) {
            return -1;
        }
        return context.getResources().getIdentifier(resourceId, type, context.getPackageName());
    }

    public static String getResourceNameById(final Context context, @DrawableRes int id) {

        // The name stays empty when the context is null or the ID has no entry, because the
        // not-found exception is caught here.
        String name = "";
        if (null != context) {
            try {
                name = context.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return name;
    }

    public static String getString(final Context context, @StringRes final int stringId) {
        return context.getString(stringId);
    }

    public static String getString(final Context context, @StringRes final int stringId, Object... args) {
        return context.getString(stringId, args);
    }

    public static String[] getStringArray(final Context context, @ArrayRes int arrayResId) {

        return context.getResources().getStringArray(arrayResId);
    }


    /**
     * Any failure, including an unknown tag, yields null, and the parser is closed in finally on
     * every path.
     */
    public static Animation loadAnimation(Context context, int id) {

        if (context == null) {
            return null;
        }

        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getAnimation(id);
            if (null != parser) {
                return ResourceUtil.createAnimationFromXml(context, parser);
            }

        } catch (Throwable e) {
            return null;
        } finally {
            if (null != parser)
                parser.close();
        }

        return null;
    }

    public static void setBackgroundColor(final View v, final int colorId) {
        // An ID of 0 or below counts as unset and leaves the view unchanged; the argument is a
        // color resource ID, resolved first, not a color value.
        if (v != null && colorId > 0) {
            v.setBackgroundColor(ResourceUtil.getColor(v.getContext(), colorId));
        }
    }

    public static void setImageSrc(final ImageView imageView, int drawId) {
        // The same rule applies here: a null view or a non-positive drawable ID does nothing.
        if (imageView != null && drawId > 0) {
            imageView.setImageDrawable(ResourceUtil.getDrawable(imageView.getContext(), drawId));
        }
    }
}
