/*
 * Holds the ad SDK app ID and the placement IDs that AppActivity passes to the ad SDK when it
 * builds banner and interstitial ads.
 */
package com.weltanor.balloon;

public class Constants {

    // banner和插屏广告UnionID
    public static final String AD_APPID = "YOUR_AD_APP_ID";

    // banner广告的CodeID
    public static final String AD_BANNER_POSID = "YOUR_BANNER_POS_ID";

    // 插屏广告的CodeID
    public static final String AD_INTERTERISTAL_POSID = "YOUR_INTERSTITIAL_POS_ID";

    // 开屏广告的CodeID
    public static final String SPLASH_POSID = "YOUR_SPLASH_POS_ID";

    public static final String RewardVideoADPosIDUnsupportH = "YOUR_REWARD_VIDEO_POS_ID";

}
