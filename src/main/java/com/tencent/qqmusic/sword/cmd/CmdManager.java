package com.tencent.qqmusic.sword.cmd;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The patch commands loaded, by the id of the method they patch. A method is patched when any
 * command is registered for it.
 */
public class CmdManager {
    private static volatile CmdManager instance;

    private final ConcurrentHashMap<Integer, ArrayList<BeforeCmd>> beforeCmds = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ReplaceCmd> replaceCmds = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ArrayList<AfterCmd>> afterCmds = new ConcurrentHashMap<>();

    public static CmdManager getInstance() {
        if (instance == null) {
            synchronized (CmdManager.class) {
                if (instance == null) {
                    instance = new CmdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Files a command of a loaded patch under the method it patches, by its kind.
     */
    public synchronized void register(int methodId, Object cmd) {
        if (cmd instanceof BeforeCmd) {
            ArrayList<BeforeCmd> list = new ArrayList<>(beforeCmds.containsKey(methodId) ? beforeCmds.get(methodId) : new ArrayList<>());
            list.add((BeforeCmd) cmd);
            beforeCmds.put(methodId, list);
        }
        if (cmd instanceof ReplaceCmd) {
            replaceCmds.put(methodId, (ReplaceCmd) cmd);
        }
        if (cmd instanceof AfterCmd) {
            ArrayList<AfterCmd> list = new ArrayList<>(afterCmds.containsKey(methodId) ? afterCmds.get(methodId) : new ArrayList<>());
            list.add((AfterCmd) cmd);
            afterCmds.put(methodId, list);
        }
    }

    public boolean isSupport(int methodId) {
        return beforeCmds.containsKey(methodId) || replaceCmds.containsKey(methodId) || afterCmds.containsKey(methodId);
    }

    public ArrayList<BeforeCmd> getBeforeCmd(int methodId) {
        return beforeCmds.get(methodId);
    }

    public ReplaceCmd getReplaceCmd(int methodId) {
        return replaceCmds.get(methodId);
    }

    public ArrayList<AfterCmd> getAfterCmd(int methodId) {
        return afterCmds.get(methodId);
    }
}
