package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.log.LogMgr;

class WoHttpService$MonitorThread extends Thread {
    private int idleCount = 0;
    
    public WoHttpService$MonitorThread() {}
    
    @Override
    public void run() {
        LogMgr.b(WoHttpService.logTag, "start monitor thread");
        while (WoHttpService.running) {
            if (WoHttpService.connectionCount == 0 && WoHttpService.proxyClient != null) {
                if (idleCount > 3) {
                    LogMgr.b(WoHttpService.logTag, "no connection for 20s, close server");
                    idleCount = 0;
                    WoHttpService.proxyClient.getConnectionManager().shutdown();
                    WoHttpService.listenerThread.interrupt();
                    WoHttpService.running = false;
                    WoHttpService.connectionCount = 0;
                    break;
                } else {
                    idleCount++;
                }
            }
            try {
                sleep(5000l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogMgr.b(WoHttpService.logTag, "shutdown monitor thread");
    }
}
