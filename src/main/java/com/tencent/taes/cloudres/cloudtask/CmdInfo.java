/*
 * Holds a main and a sub command string; both getters return "" instead of null, so a comparison
 * such as getCmd().equals(x) never meets null.
 */
package com.tencent.taes.cloudres.cloudtask;

public class CmdInfo {

    private String cmd; //主控制命令
    private String subCmd; //子控制命令

    public CmdInfo() {
    }

    public String getCmd() {
        return cmd == null ? "" : cmd;
    }

    public String getSubCmd() {
        return subCmd == null ? "" : subCmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setSubCmd(String subCmd) {
        this.subCmd = subCmd;
    }
}
