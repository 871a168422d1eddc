/*
 * Final service that adds nothing to RemoteService and inherits all its behaviour.
 */
package cn.zenrevik.service.remote;

public final class PlayService extends RemoteService {

}
