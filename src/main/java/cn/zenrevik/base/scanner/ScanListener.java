package cn.zenrevik.base.scanner;

/**
 * 扫描监听
 *
 */
public interface ScanListener {

	/**
	 * 扫描开始
	 */
	void onScanStart();
	
	/**
	 * 扫描过程中
	 * 
	 * @param progress 扫描进度
	 * @param path 当前扫描路径
	 */
	void onScanProgress(float progress,String path);
	
	/**
	 * 找到文件
	 * 
	 * @param path 文件路径
	 */
	void onScanFileFound(String path);
	
	/**
	 * 扫描完成
	 */
	void onScanComplete();
}
