// Stand-in for IronSource's banner sizes (ads, plain): the standard banner.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}
