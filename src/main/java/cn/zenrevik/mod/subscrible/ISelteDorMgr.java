/*
 * Declares two nested listener types that each report one integer state.
 */
package cn.zenrevik.mod.subscrible;

public interface ISelteDorMgr {


    interface OnCollectionListener {
        void onResult(int state);
    }

    interface OnIsCollectListener {
        void onResult(int state);
    }

}
