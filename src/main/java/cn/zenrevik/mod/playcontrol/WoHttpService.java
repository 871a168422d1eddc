package cn.zenrevik.mod.playcontrol;

import org.apache.http.client.HttpClient;

@SuppressWarnings( {
    "deprecation", "deprecation"
})
public class WoHttpService {
	
    private static String localUrl = "http://localhost";
    
    private static int localPort = 12123;
	
    private static String baseUrl;
    
    public static volatile boolean enabled;
    
    public static volatile String proxyHost = "";
    public static volatile int proxyPort;
    
    static HttpClient proxyClient;
	
	static int connectionCount;
	
	public static WoHttpService$OnSetProxyListener proxyListener;
	
	public static String logTag = "WoHttpService";
	
	public static boolean running;
	
	public static String getBaseUrl() {
		return baseUrl;
	}
	
	static WoHttpService$RequestListenerThread listenerThread;
	
	private static WoHttpService$MonitorThread monitorThread;
}
