// Stand-in for youth Banner 1.4 listener.OnBannerListener (not served here): only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A click on the page at this position of the images list. */
    void OnBannerClick(int position);
}
