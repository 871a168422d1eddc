/*
 * Called when the banner moves to another page, with that page's position.
 */
package ads;

public interface OnBannerPageChangeListener {
    void onPageChanged(int position);
}
