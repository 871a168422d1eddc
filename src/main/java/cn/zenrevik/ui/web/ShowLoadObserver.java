package cn.zenrevik.ui.web;

public interface ShowLoadObserver {

	/**
	 * 
	 * @function display loading animation
	 */
	void showLoad();

	/**
	 * 
	 * @function cancel loading animation
	 */
	void cancelLoad();

}
