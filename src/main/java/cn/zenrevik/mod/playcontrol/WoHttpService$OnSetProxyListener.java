package cn.zenrevik.mod.playcontrol;

public interface WoHttpService$OnSetProxyListener {
    public void onSetProxy();
}
