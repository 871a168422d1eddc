package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.core.messagemgr.MessageManager$Runner;

final class WoHttpService$SetProxyRunner extends MessageManager$Runner {
    @Override
    public void call() {
        if (WoHttpService.proxyListener != null) {
            WoHttpService.proxyListener.onSetProxy();
        }
    }
}
