/*
 * Runnable posted by DirectoryScanner.stopScan so that ScannerManager.stopScan runs on a pool
 * thread.
 */
package cn.zenrevik.mod.localmgr;

import cn.zenrevik.base.scanner.ScannerManager;

class StopScanTask
  implements Runnable
{
  final DirectoryScanner scanner;

  StopScanTask(DirectoryScanner scanner)
  {
    this.scanner = scanner;
  }

  @Override
  public void run()
  {
    ScannerManager.getInstance().stopScan();
  }
}
