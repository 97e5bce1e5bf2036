/*
 * Two outcomes of ad setup: success, or failure with a reason text.
 */
package com.mellevia.adsdk;

/**
 * Result of FJDADManager.init, handed in by Unity through TDSActivity.initAdSdk.
 */
public interface FjdAdInitCallBack {
    void success();

    void failed(String msg);
}
