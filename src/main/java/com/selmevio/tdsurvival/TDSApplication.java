/*
 * Notifies the SDK of application creation, which Android runs before any activity's onCreate.
 */
package com.selmevio.tdsurvival;

import android.app.Application;

import com.mellevia.sdk.api.FjdSdk;

public class TDSApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FjdSdk.onApplicationCreate(this);
    }
}
