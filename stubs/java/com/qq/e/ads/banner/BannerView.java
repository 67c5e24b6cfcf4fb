// Stand-in for the ad SDK's banner view (com.qq.e.ads.banner.BannerView). There is no ad network
// here: loadAD() shows a plain placeholder ad (a coloured bar with the word "AD") and reports it
// received.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        // 占位广告不刷新
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.GRAY);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(0, 30, 0, 30);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listener.onADReceiv();
    }

    public void destroy() {
        removeAllViews();
    }
}
