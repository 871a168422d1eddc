/*
 * Receives the result of a popup ad fetch and logs either success or the error message under the
 * MineFragment tag. In both cases it then calls access$2500 on the owning fragment with false.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import app.log.LogManager;

import app.ixravio.Callback;

import model2.AdItem;

import app.bean.GenericResult;

class PopupAdCallback implements Callback<AdItem> {
    @Override
    public void onResult(GenericResult<AdItem> result) {
        if (result.isOk()) {
            LogManager.info("MineFragment", " fetchPopupAdInfo success");

        } else {
            LogManager.info("MineFragment", " fetchPopupAdInfo failed error:" + result.getMessage());
        }

        // Runs after both branches, so a failed fetch clears the state the same way a successful
        // one does.
        MineFragment.access$2500(fragment, false);
    }

    PopupAdCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    final MineFragment fragment;
}
