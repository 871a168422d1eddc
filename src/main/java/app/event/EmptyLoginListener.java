/*
 * ShareListener whose result, detail and progress callbacks all do nothing, for callers that
 * override only what they need.
 */
package app.event;

import app.base.task.ShareListener;

public class EmptyLoginListener implements ShareListener {
	@Override
	public void onShareResult(boolean isSuccess, String errorCode) {
	}

	@Override
	public void onShareDetail(boolean success, String errorCode, String detail) {

	}

	@Override
	public void onShareProgress(boolean isSuccess, final String platformType, final int percent) {

	}

}
