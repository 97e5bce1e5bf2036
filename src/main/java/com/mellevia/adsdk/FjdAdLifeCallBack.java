/*
 * Three events of one rewarded-video show: an error with its text, the ad appearing, and its close
 * with the reward verdict.
 */
package com.mellevia.adsdk;

/**
 * Events of one rewarded-video show, handed in by Unity through TDSActivity.showFjdAD.
 */
public interface FjdAdLifeCallBack {
    void onVideoError(String msg);

    void onAdShow();

    /** Called when the ad closes, with whether it granted a valid reward. */
    void onVideoComplete(boolean rewardValid);
}
