/*
 * Reads each reward field out of the wrapped Bundle by the ad SDK's key constants, so callers
 * never handle the keys themselves.
 */
package com.mellevia.adsdk;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * The reward extras that the ad SDK hands to onRewardArrived.
 */
public class RewardBundleModel {
    private final Bundle extras;

    public RewardBundleModel(Bundle extras) {
        this.extras = extras;
    }

    public String getRewardName() {
        return extras.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
    }

    public int getRewardAmount() {
        return extras.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
    }

    public float getRewardPropose() {
        return extras.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
    }

    /**
     * Bundle returns 0 for an absent int key and null for an absent string key, so missing error
     * fields read as 0 and null; a null bundle makes every getter throw.
     */
    public int getServerErrorCode() {
        return extras.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_SERVER_ERROR_CODE);
    }

    public String getServerErrorMsg() {
        return extras.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_SERVER_ERROR_MSG);
    }
}
