/*
 * Subclass of KwResult that adds nothing; it gives locally built results a concrete type.
 */
package cn.zenrevik.unkeep.vinyl.runnable;

import cn.zenrevik.open.inner.KwResult;

public class VinlyDataResult<T> extends KwResult<T> {

}
