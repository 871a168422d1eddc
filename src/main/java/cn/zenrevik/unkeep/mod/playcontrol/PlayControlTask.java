/*
 * A Runnable whose run method does nothing when executed.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

class PlayControlTask implements Runnable {

    @Override
    public void run() {
    }
}
