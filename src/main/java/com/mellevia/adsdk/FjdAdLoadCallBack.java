/*
 * Two outcomes of preloading one rewarded video: an error text, or completion.
 */
package com.mellevia.adsdk;

/**
 * Result of FJDADManager.loadRewardAd, the preload of one rewarded video.
 */
public interface FjdAdLoadCallBack {
    void onVideoLoadError(String msg);

    void onVideoLoadComplete();
}
