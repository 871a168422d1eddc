/*
 * Receives banner item clicks; BannerAdapter passes the real list index.
 */
package ads;

public interface OnBannerClickListener {
    void onItemClick(int position);
}
