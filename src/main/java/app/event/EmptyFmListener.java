/*
 * No-op FmListener whose every callback has an empty body. A subclass overrides only the FM events
 * it needs.
 */
package app.event;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import app.base.task.FmListener;

public class EmptyFmListener implements FmListener {
	@Override
	public void onFmStart(FMContent fm) {
	}

	@Override
	public void onFmBuffering() {
	}

	@Override
	public void onFmSeekComplete() {

	}

	@Override
	public void onFmNext() {
	}

	@Override
	public void onFmPrevious() {
	}

	@Override
	public void onFmError(PlayDelegate.ErrorCode error) {

	}

	@Override
	public void onFmStop() {

	}

	@Override
	public void onFmUpdate(FMContent content, boolean isPlay) {
	}

	@Override
	public void onFmSwitch(FMContent content) {
	}


}
