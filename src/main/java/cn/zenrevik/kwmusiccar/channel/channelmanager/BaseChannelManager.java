/*
 * Base type that ChannelManagerWrapper instantiates by reflection; each subclass does its setup in
 * init.
 */
package cn.zenrevik.kwmusiccar.channel.channelmanager;

public abstract class BaseChannelManager {

    public abstract void init();

}
