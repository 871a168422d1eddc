package idcallback;

/**
 * Hears the device's advertising ids from the MSA id service: whether ad tracking is limited, the
 * OAID and the secondary (vendor) id; empty strings when the service gives none.
 */
public interface IdCallback {
    void onResult(boolean limitTracking, String oaid, String secondaryId, boolean fromCache);
}
