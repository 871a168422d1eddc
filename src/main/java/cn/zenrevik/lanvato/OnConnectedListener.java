/*
 * Single-method callback that receives one boolean value.
 */
package cn.zenrevik.lanvato;

public interface OnConnectedListener {
	void onConnected(boolean val);
}
