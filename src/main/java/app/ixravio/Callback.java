/*
 * Generic callback whose onResult receives a GenericResult wrapping the typed payload.
 */
package app.ixravio;

import app.bean.GenericResult;

public interface Callback<T> extends BaseCallback {
	void onResult(GenericResult<T> result);
}
