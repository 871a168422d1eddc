package cn.zenrevik.mod.playcontrol;

import org.apache.http.impl.DefaultHttpServerConnection;

class WoHttpService$WoServerConnection extends DefaultHttpServerConnection {
}
