/*
 * Channel manager whose init does nothing.
 */
package cn.zenrevik.kwmusiccar.channel.channelmanager;

/**
 * 默认的的装载类
 */
public class DefaultChannelManager extends BaseChannelManager{
    @Override
    public void init() {

    }
}
