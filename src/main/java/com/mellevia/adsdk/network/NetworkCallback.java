/*
 * ADFeedback invokes onfinish exactly once for every request it starts.
 */
package com.mellevia.adsdk.network;

/**
 * Receives the ad-config server's reply on the main thread; "" when the request failed.
 */
public interface NetworkCallback {
    void onfinish(String result);
}
