/*
 * File filter for saved messages: it accepts any file whose absolute path ends in "push", which
 * matches the ".push" names that msgFile gives.
 */
package cn.zenrevik.mod.push;

import java.io.File;
import java.io.FileFilter;

class PushHandler$2 implements FileFilter
{
	final PushHandler handler;

	PushHandler$2(final PushHandler handler) {
		this.handler = handler;
	}

	public boolean accept(final File pathname) {
		final String path = pathname.getAbsolutePath();
		return path.endsWith("push");
	}
}
