// Stand-in for youth Banner 1.4.10 (com.youth.banner:banner, not served by any registry):
// OnBannerListener, told which banner page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
