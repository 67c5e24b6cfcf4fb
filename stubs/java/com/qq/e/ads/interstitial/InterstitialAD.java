// Stand-in for the ad SDK's interstitial ad (com.qq.e.ads.interstitial.InterstitialAD). There is no
// ad network here: loadAD() reports a placeholder ad received, show() puts the placeholder (a
// coloured square with the word "AD") in a dialog whose click reports onADClicked, and
// closePopupWindow() / destroy() remove it.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class InterstitialAD {

    private final Activity activity;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADReceive();
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.GRAY);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(150, 150, 150, 150);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ad);
        dialog.show();
    }

    public void closePopupWindow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        closePopupWindow();
        dialog = null;
    }
}
