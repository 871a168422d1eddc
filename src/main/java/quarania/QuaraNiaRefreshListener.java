/*
 * Single callback fired after info is restored from preferences or switched on play.
 */
package quarania;

public interface QuaraNiaRefreshListener {
    /**
     * 刷新
     */
    void onRefresh();
}
