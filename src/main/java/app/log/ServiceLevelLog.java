/*
 * Times operations keyed by a type string and a long id. startEvent records a start time, endEvent
 * checks the elapsed time against the event's timeout and reports it if reached, and removeEvent
 * drops an event unchecked. Active events live in a static map guarded by the singleton's monitor.
 */
package app.log;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class ServiceLevelLog {
    private static Map<String, Queue<ServiceLevelEvent>> pendingEvents = new HashMap();
    /**
     * Maps type to id to event; only the three synchronized instance methods touch it.
     */
    private static Map<String, Map<Long, ServiceLevelEvent>> activeEvents = new HashMap();
    public static long connectTimeout = 10000;
    public static long defaultTimeout = 5000;
    public static long downloadTimeout = 10000;
    private static ServiceLevelLog instance = new ServiceLevelLog();
    public static long loginTimeout = 5000;
    public static long maxEventDuration = 180000;
    public static long maxWaitTime = 2000;
    public static long networkTimeout = 5000;
    public static long playTimeout = 5000;
    public static long pollInterval = 1000;
    public static long uploadTimeout = 10000;

    public class ServiceLevelEvent {
        private String extraContent;
        private long startTime = 0;
        private String type;
        private long timeoutMs;

        public ServiceLevelEvent(String type, String extraContent, long timeoutMs) {
            this.type = type;
            this.timeoutMs = timeoutMs;
            this.extraContent = extraContent;
        }

        public void markStart() {
            // Without markStart, startTime stays 0 and reportIfTimedOut never reports.
            this.startTime = System.currentTimeMillis();
        }

        public void reportIfTimedOut() {
            long now = System.currentTimeMillis();
            // Example: timeoutMs 5000 and a start 6200 ms ago gives 6200 >= 5000, so outTime=6200
            // is logged and sent; a timeout of 0 or less never reports.
            if (this.startTime > 0 && this.timeoutMs > 0 && now - this.startTime >= this.timeoutMs) {
                LogUtil.logInfo("ServiceLevelLog", "log service level type=" + this.type + " mExtraContent=" + this.extraContent + " outTime=" + (now - this.startTime));
                // The type goes in the json position, so LogFilter matches its whitelist against
                // the type, and extraContent goes in the type position with priority 999.
                LogFilter.sendRealtimeLogIfAllowed(this.type, this.extraContent, 999);
            }
        }
    }

    public static ServiceLevelLog getInstance() {
        return instance;
    }

    public synchronized void startEvent(String type, String extraContent, long timeout, long obj) {
        synchronized (this) {
            LogUtil.logInfo("ServiceLevelLog", "start event obj=" + obj + " type=" + type + " extraContent=" + extraContent);
            Map<Long, ServiceLevelEvent> map = (Map) activeEvents.get(type);
            if (map == null) {
                map = new HashMap();
                activeEvents.put(type, map);
            }
            ServiceLevelEvent event = new ServiceLevelEvent(type, extraContent, timeout);
            event.markStart();
            // A second start with the same type and id replaces the earlier event without
            // reporting it.
            map.put(Long.valueOf(obj), event);
        }
    }

    public synchronized void endEvent(String type, long obj) {
        LogUtil.logInfo("ServiceLevelLog", "end event obj=" + obj + " type=" + type);
        Map<Long, ServiceLevelEvent> map = (Map) activeEvents.get(type);
        // An unknown type or id is ignored; a known event is checked for timeout and then removed.
        if (map != null && map.size() != 0) {
            ServiceLevelEvent pair = (ServiceLevelEvent) map.get(Long.valueOf(obj));
            if (pair != null) {
                pair.reportIfTimedOut();
            }
            map.remove(Long.valueOf(obj));
        }
    }

    public synchronized void removeEvent(String type, long obj) {
        LogUtil.logInfo("ServiceLevelLog", "remove event obj=" + obj + " type=" + type);
        Map<Long, ServiceLevelEvent> map = (Map) activeEvents.get(type);
        if (map != null && map.size() != 0) {
            // Drops the event without any timeout check.
            map.remove(Long.valueOf(obj));
        }
    }
}
