package cn.zenrevik.base.util;

/**
 * Rewrites the vehicle id read at start: gets the channel tag and the stored id, returns the id to
 * use.
 */
public interface VinCodeFilter {
    String filter(String channelTag, String vinCode);
}
