// Stand-in for the rewarded-video ad SDK: a loaded ad plays through each time it is shown and grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_propose";
    public static final String REWARD_EXTRA_KEY_SERVER_ERROR_CODE = "server_error_code";
    public static final String REWARD_EXTRA_KEY_SERVER_ERROR_MSG = "server_error_msg";

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Bundle extras = new Bundle();
        extras.putString(REWARD_EXTRA_KEY_REWARD_NAME, slot.rewardName);
        extras.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, slot.rewardAmount);
        extras.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
        // Fires these at once without playing anything, always with a valid reward; the real SDK
        // opens a player and reports as the user watches.
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardArrived(true, 0, extras);
        listener.onAdClose();
    }
}
