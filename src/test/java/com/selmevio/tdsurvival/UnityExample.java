/*
 * Runs the whole Unity-side script in one test and prints what happens instead of asserting. Log
 * lines go straight to standard output and a Recorder subclass echoes ad callbacks. Waiting reuses
 * FJDADManagerTest's await, preloads and startServer, so the ad steps depend on the same local
 * server and the same log counts.
 */
package com.selmevio.tdsurvival;

import static com.mellevia.adsdk.FJDADManagerTest.await;
import static com.mellevia.adsdk.FJDADManagerTest.preloads;
import static com.mellevia.adsdk.FJDADManagerTest.startServer;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.mellevia.adsdk.FJDADManager;
import com.mellevia.adsdk.FJDADManagerTest;
import com.mellevia.adsdk.network.SpUtil;
import com.mellevia.sdk.api.FjdSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part. Android (Robolectric) launches TDSApplication and TDSActivity
 * from the manifest, then the example makes the calls that Unity's scripts make and prints what
 * SdkMng, FjdSdk and the ad callbacks receive. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private static void say(String what) {
        System.out.println("\n== Unity: " + what);
    }

    @Test
    public void run() throws Exception {
        // Prints lines logged before this point, such as those from application startup, since the
        // stream set below covers only later lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        TDSActivity activity = Robolectric.buildActivity(TDSActivity.class).setup().get();
        HttpServer server = startServer(activity, "stubs/adserver/apps.properties");
        // Echoes each event as it arrives; calling super.add keeps the list filled, which the
        // size-based waits below count.
        FJDADManagerTest.Recorder ad = new FJDADManagerTest.Recorder() {
            @Override
            public boolean add(String event) {
                System.out.println("ad callback: " + event);
                return super.add(event);
            }
        };

        say("login, not signed in");
        TDSActivity.login();
        // Waits past the 1000 ms login throttle so the next login is not dropped.
        Thread.sleep(1100);
        say("login with an account");
        FjdSdk.setAccount("Ann", "u7", "tok");
        TDSActivity.login();
        say("callCHPay");
        TDSActivity.callCHPay("order-1", 6f, "role-9", "gems60", "60 Gems", "extra");
        say("switchAccount");
        activity.switchAccount();
        say("enterGame");
        activity.enterGame("ch1", "role-9", "Ann", "s1", 7);
        say("requestPermissionAuto, UnityCallShake");
        // Relies on the permission being ungranted in a fresh Robolectric app; with no request
        // made, the print below would throw NullPointerException.
        MStaticFunc.requestPermissionAuto(null);
        MStaticFunc.UnityCallShake(null, 300);
        System.out.println("permission request code: "
                + shadowOf(activity).getLastRequestedPermission().requestCode + ", vibrating "
                + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                        .getMilliseconds() + " ms");

        say("initAdSdk");
        TDSActivity.initAdSdk(ad);
        await(() -> ad.size() == 1 && preloads() == 1);
        say("showFjdAD (the preloaded ad)");
        TDSActivity.showFjdAD(ad);
        await(() -> preloads() == 2);
        say("showFjdAD again (the ad preloaded after the first closed)");
        TDSActivity.showFjdAD(ad);
        await(() -> preloads() == 3);
        say("loadRewardAd, then showRewardAdWithPreload twice");
        FJDADManager.getInstance().loadRewardAd(activity, ad);
        // Running total: 1 from init, 2 from each of the two shows, and 1 from onVideoLoadComplete
        // makes 6.
        await(() -> ad.size() == 6);
        FJDADManager.getInstance().showRewardAdWithPreload(activity, ad);
        FJDADManager.getInstance().showRewardAdWithPreload(activity, ad);
        // Preloads so far are 3; loadRewardAd adds 1 and the first show's close adds 1, giving 5,
        // while the second show adds only an error, for 9 events.
        await(() -> preloads() == 5);

        say("ad-config server stopped: initAdSdk uses the stored reply");
        server.stop(0);
        TDSActivity.initAdSdk(ad);
        // The reply stored by active lets init succeed, making 10 events.
        await(() -> ad.size() == 10);
        say("ad-config server stopped, nothing stored: initAdSdk fails");
        // Writing "" removes the fallback, which ADFeedback itself never does because it skips
        // empty replies.
        SpUtil.putString(activity, "cwsdk_ad_info", "");
        TDSActivity.initAdSdk(ad);
        await(() -> ad.size() == 11);

        say("back key");
        System.out.println("onKeyDown returned " + activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                + ", finishing: " + activity.isFinishing());
    }
}
