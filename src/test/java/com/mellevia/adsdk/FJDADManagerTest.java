/*
 * Drives FJDADManager against a local HTTP ad-config server and records every callback as text.
 * Each test clears the singleton, launches TDSActivity and starts the server on the port named by
 * the FJD_AdServer meta-data. Replies arrive through the main looper, so tests step it with await
 * before checking. preloads counts a fixed FJDADManager log line, which is how tests see
 * preloading that reports to no callback here.
 */
package com.mellevia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selmevio.tdsurvival.TDSActivity;
import com.selmevio.tdsurvival.TDSActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdConfigServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The rewarded-video jobs, through TDSActivity and FJDADManager. */
@RunWith(RobolectricTestRunner.class)
public class FJDADManagerTest {
    private TDSActivity activity;
    private HttpServer server;
    /**
     * One Recorder serves as init, show and load callback, so its list keeps their relative order.
     */
    private final Recorder events = new Recorder();

    /** Starts the ad-config server stand-in on the port that the manifest names. */
    public static HttpServer startServer(Context con, String configFile) throws Exception {
        // Reads the meta-data ADFeedback uses; the base must name an explicit port, since getPort
        // gives -1 otherwise and binding to port -1 throws IllegalArgumentException.
        String base = con.getPackageManager().getApplicationInfo(con.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("FJD_AdServer");
        return AdConfigServer.start(new URL(base).getPort(), configFile);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline; the condition is checked after each idle, so one already true
        // returns after a single pass without sleeping.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Runs tasks posted to the main looper, such as ADFeedback's replies, which otherwise
            // stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** How many ads have been preloaded into the cache. */
    public static int preloads() {
        // Counts only lines with exactly this text, over the whole test, so the numbers awaited
        // are running totals.
        return Collections.frequency(TDSActivityTest.logs("FJDADManager"), "预加载广告完成");
    }

    @Before
    public void launch() throws Exception {
        // The manager is a process-wide singleton: each test starts with none, as a new process.
        Field instance = FJDADManager.class.getDeclaredField("instance");
        // Reflection needs the exact field name; renaming it in FJDADManager makes every test fail
        // here with NoSuchFieldException.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(TDSActivity.class).setup().get();
        server = startServer(activity, "stubs/adserver/apps.properties");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void initAsksTheServerInitialisesTheAdSdkAndPreloads() throws Exception {
        TDSActivity.initAdSdk(events);
        await(() -> events.contains("success") && preloads() == 1);
        assertEquals(List.of("success"), events);
    }

    @Test
    public void initFallsBackOnTheStoredReplyWhenTheServerIsDown() throws Exception {
        // Stopped before the first call, and each test's fresh application has no stored reply, so
        // this init can only fail.
        server.stop(0);
        TDSActivity.initAdSdk(events);
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed self服务器请求失败"), events);

        // The restarted server lets init succeed and ADFeedback.active stores its reply; the
        // failed init preloaded nothing, so the count reaches only 1.
        server = startServer(activity, "stubs/adserver/apps.properties");
        TDSActivity.initAdSdk(events);
        await(() -> events.size() == 2 && preloads() == 1);
        // With the server down again, the third init is expected to succeed from the stored reply,
        // which survives because active skips empty replies.
        server.stop(0);
        TDSActivity.initAdSdk(events);
        await(() -> events.size() == 3);
        assertEquals("success", events.get(2));
    }

    @Test
    public void showLoadsTheServersSlotThenTakesTheAdPreloadedAfterClose() throws Exception {
        // No init first: the test expects show itself to ask the server for the slot, load and
        // play, then preload a replacement after close.
        TDSActivity.showFjdAD(events);
        await(() -> events.size() == 2 && preloads() == 1);
        assertEquals(List.of("onAdShow", "onVideoComplete true"), events);

        // No await before the check: the preloaded ad is expected to show within this call, since
        // TTRewardVideoAd reports every event inside showRewardVideoAd.
        TDSActivity.showFjdAD(events);
        assertEquals(List.of("onAdShow", "onVideoComplete true", "onAdShow",
                "onVideoComplete true"), events);
        await(() -> preloads() == 2);
    }

    @Test
    public void preloadedAdShowsOnce() throws Exception {
        FJDADManager.getInstance().loadRewardAd(activity, events);
        await(() -> !events.isEmpty());
        // Two shows back to back, before the replacement preload is awaited: the first takes the
        // cached ad, the second is expected to report an error rather than load.
        FJDADManager.getInstance().showRewardAdWithPreload(activity, events);
        FJDADManager.getInstance().showRewardAdWithPreload(activity, events);
        assertEquals(List.of("onVideoLoadComplete", "onAdShow", "onVideoComplete true",
                "onVideoError 未调用预加载或者预加载未完成"), events);
        // Two preloads: the explicit load and the one after the first show closed.
        await(() -> preloads() == 2);
    }

    /** Restarts the server stand-in with the given apps file content. */
    private File serve(String apps) throws Exception {
        server.stop(0);
        File config = File.createTempFile("apps", ".properties");
        // Each line maps an app id to three comma-separated fields that the server splits into the
        // ad SDK app id, the load type and the code id.
        Files.writeString(config.toPath(), apps);
        server = startServer(activity, config.getPath());
        return config;
    }

    @Test
    public void slotWithoutCodeIdFailsToLoad() throws Exception {
        // The trailing comma matters: split with limit -1 keeps the empty third field, so the
        // reply carries CodeId "" and TTAdNative rejects it for both the show and the load.
        File config = serve("10086=5001086,1,\n");

        TDSActivity.showFjdAD(events);
        await(() -> !events.isEmpty());
        FJDADManager.getInstance().loadRewardAd(activity, events);
        await(() -> events.size() == 2);
        assertEquals(List.of("onVideoError code id is empty",
                "onVideoLoadError code id is empty"), events);
        assertTrue(config.delete());
    }

    @Test
    public void slotReplyWithoutANumericLoadTypeFailsTheShow() throws Exception {
        // The server writes AdLoadType unquoted, so the value fast makes the reply invalid JSON
        // and the show is expected to fail with the manager's own message.
        File config = serve("10086=5001086,fast,945001086\n");

        TDSActivity.showFjdAD(events);
        await(() -> !events.isEmpty());
        assertEquals(List.of("onVideoError 广告位配置解析失败"), events);
        assertTrue(config.delete());
    }

    /** Records every ad callback as a line. */
    public static class Recorder extends ArrayList<String>
            implements FjdAdInitCallBack, FjdAdLifeCallBack, FjdAdLoadCallBack {
        @Override
        public void success() {
            add("success");
        }

        @Override
        public void failed(String msg) {
            add("failed " + msg);
        }

        @Override
        public void onVideoError(String msg) {
            add("onVideoError " + msg);
        }

        @Override
        public void onAdShow() {
            add("onAdShow");
        }

        @Override
        public void onVideoComplete(boolean rewardValid) {
            // Entries read as the callback name, a space and the argument, so failed("x") gives
            // "failed x" and onVideoComplete(true) gives "onVideoComplete true".
            add("onVideoComplete " + rewardValid);
        }

        @Override
        public void onVideoLoadError(String msg) {
            add("onVideoLoadError " + msg);
        }

        @Override
        public void onVideoLoadComplete() {
            add("onVideoLoadComplete");
        }
    }
}
