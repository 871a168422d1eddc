/*
 * Contract for a file scanner: start and stop a scan, query its state and a directory size, and
 * set or clear a single observer.
 */
package cn.zenrevik.base.scanner;

import java.util.List;

public interface IScanner {
	public boolean start(List paths, ScanFilter filter);

	public boolean stop();

	public boolean isScanning();

	public long getDirSize(String path, boolean recursive);

	public void addObserver(ScanListener l);

	public void removeObserver();

}
