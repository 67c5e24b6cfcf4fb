// Stand-in for the ad SDK's reward video ad (com.qq.e.ads.rewardvideo.RewardVideoAD). There is no
// ad network here and the project never creates one, so showAD() has no video to show.
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {

    public void showAD() {
    }
}
