package cn.zenrevik.mod.vipnew.nologin;

public interface NoLoginPlayMgr$CallBackTempUserInfoListener {
    void onFail(String result);

    void onSuccess(String result);
}
