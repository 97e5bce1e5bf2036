/*
 * Both public calls go through request, which builds the address from the manifest base, a path
 * and the encoded app id, reads the body on a new thread and posts it back to the main looper.
 * active also stores the reply in SpUtil before passing it on, so a copy from an earlier success
 * outlives later failed calls. queryAd keeps nothing.
 */
package com.mellevia.adsdk.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the ad-config server, whose base address is the FJD_AdServer meta-data of the
 * manifest. Each request runs off the main thread; its reply body, or "" on any failure, is
 * handed to the callback on the main thread.
 */
public class ADFeedback {
    private static final String TAG = "ADFeedback";

    /** Asks for the ad SDK's app id; each non-empty reply is kept under "cwsdk_ad_info". */
    public static void active(final Context con, String appId, final NetworkCallback cb) {
        request(con, "active", appId, new NetworkCallback() {
            @Override
            public void onfinish(String result) {
                // An empty reply is what a failed request yields, so this check keeps an earlier
                // stored copy instead of overwriting it with "".
                if (!TextUtils.isEmpty(result)) {
                    SpUtil.putString(con, "cwsdk_ad_info", result);
                }
                // Runs after the store, and apply updates memory at once, so the callback can
                // already read the new value through SpUtil.
                cb.onfinish(result);
            }
        });
    }

    /** Asks which ad network and slot to load. */
    public static void queryAd(Context con, String appId, NetworkCallback cb) {
        // Unlike active, the reply is not stored, so a failed query leaves the caller with "" and
        // no fallback.
        request(con, "queryAd", appId, cb);
    }

    private static void request(final Context con, final String path, final String appId,
            final NetworkCallback cb) {
        // Created on the calling thread but bound to the main looper, so replies always arrive on
        // the main thread, whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    // With no meta-data, metaData is null and this throws; with no FJD_AdServer
                    // key, base is null and the address becomes "nullactive?..." which is
                    // malformed; both land in the catch and yield "".
                    String base = con.getApplicationContext().getPackageManager()
                            .getApplicationInfo(con.getApplicationContext().getPackageName(),
                                    PackageManager.GET_META_DATA)
                            .metaData.getString("FJD_AdServer");
                    // Plain concatenation, so the base must end in '/': base + "active" +
                    // "?appid=10086"; a null appId makes URLEncoder.encode throw, which also
                    // yields "".
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            base + path + "?appid=" + URLEncoder.encode(appId, "UTF-8"))
                            .openConnection();
                    // Connect and each read are capped at 5 s, so an unreachable server fails
                    // instead of holding the thread indefinitely.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // A status of 400 or above makes getInputStream throw, so error replies also
                    // end as "".
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        // result is set only once the whole body has been read, so a failure
                        // mid-read still gives "", never a partial body.
                        result = out.toString("UTF-8");
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    LogUtil.debugLog(TAG, path + " failed: " + e);
                }
                final String reply = result;
                // Posted after failures too, so each request calls its callback exactly once.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onfinish(reply);
                    }
                });
            }
        }).start();
    }
}
