// Stand-in for youth Banner 1.4 BannerConfig (not served here): only the members this app calls.
package com.youth.banner;

/** Indicator positions for Banner.setIndicatorGravity. */
public final class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
