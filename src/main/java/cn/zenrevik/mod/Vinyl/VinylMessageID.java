/*
 * Holds one static MessageID, OBSERVER_CACHE_DIR, created when the class loads.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.core.messagemgr.MessageID;

/**
 * @des 定义数据监听
 */
public class VinylMessageID extends MessageID {
    public static MessageID OBSERVER_CACHE_DIR = new MessageID();

}
