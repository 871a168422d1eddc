/*
 * Marker subtype of Glide's Transition, used in KwTarget's callback signature; it adds no members.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.transition.Transition;

public interface KwTransition<R> extends Transition<R> {
}
