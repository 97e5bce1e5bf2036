/*
 * Shows rewarded video ads through TTAdSdk, with the app id and ad slot taken from server replies
 * rather than fixed in the app. init asks ADFeedback.active for a config, or falls back to one
 * stored under "cwsdk_ad_info", reads "csj_app_id", initializes TTAdSdk, and on success preloads
 * one ad. loadRewardAd and showRewardAd each ask ADFeedback.queryAd for the slot; a preloaded ad
 * lands in myPreloadAd, and showRewardAd shows it if present or else loads and shows a fresh one.
 * AdLifeListener reports the reward outcome when an ad closes and starts the next preload, so the
 * callback field and reward flag are shared by whichever ad is on screen.
 */
package com.mellevia.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mellevia.adsdk.network.ADFeedback;
import com.mellevia.adsdk.network.LogUtil;
import com.mellevia.adsdk.network.NetworkCallback;
import com.mellevia.adsdk.network.SpUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FJDADManager {

    private static FJDADManager instance;
    private static final String TAG = FJDADManager.class.getSimpleName();
    /**
     * Callback of the most recent show call. AdLoadListener and AdLifeListener read this field
     * only when an event arrives, so events go to whichever callback was set last, not to the one
     * set when the ad was requested.
     */
    private FjdAdLifeCallBack fjdAdLifeCallBack;
    private FJDADManager(){

    }
    /**
     * Set by onRewardArrived, passed to onVideoComplete in onAdClose and then cleared, so each
     * close reports the reward state reached since the previous close.
     */
    boolean needReward = false;
    /**
     * Creates the manager on the first call and returns the same object afterwards, so
     * myPreloadAd, needReward and fjdAdLifeCallBack are shared by every caller.
     */
    public static FJDADManager getInstance(){
        if(instance == null){
            instance = new FJDADManager();
        }
        return instance;
    }
    /**
     * Holds the ad stored by loadCsjAd once its video is cached. It is null before that and again
     * after the ad is shown, so one preloaded ad is shown at most once.
     */
    private TTRewardVideoAd myPreloadAd;

    /**
     * 使用缓存中的广告 显示广告界面
     */
    public void showRewardAdWithPreload(final Context con, FjdAdLifeCallBack adLifeCallBack) {
        // Without a cached ad the caller gets onVideoError and the stored callback field is left
        // unchanged.
        if(myPreloadAd == null){
            if(adLifeCallBack!=null){
                adLifeCallBack.onVideoError("未调用预加载或者预加载未完成");
            }
            return;
        }
        this.fjdAdLifeCallBack = adLifeCallBack;
        // 请在show之前设置监听器
        myPreloadAd.setRewardAdInteractionListener(new AdLifeListener(con));
        // 展示激励视频广告
        myPreloadAd.showRewardVideoAd((Activity)con);
        // Cleared right after showing so the same ad object is not shown twice; the next one is
        // loaded from AdLifeListener.onAdClose.
        myPreloadAd = null;
    }

    /**
     * 预加载广告
     *
     * @param con
     */
    private void loadCsjAd(final Context con,String codeId,int adLoadType,final FjdAdLoadCallBack adLoadCallBack){
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(con.getApplicationContext());
        // Only onRewardVideoCached with the ad stores it, since onRewardVideoAdLoad does nothing.
        // myPreloadAd is therefore set only after the video is cached, replacing any ad cached
        // earlier, and adLoadCallBack hears of completion at that point.
        adNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setRewardAmount(123)
                .setRewardName("金币")
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error leaves myPreloadAd as it was, so an ad cached by an earlier load
                // stays usable.
                if(adLoadCallBack!=null){
                    adLoadCallBack.onVideoLoadError(message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtil.debugLog(TAG,"预加载广告完成");
                myPreloadAd = ad;
                if(adLoadCallBack!=null){
                    adLoadCallBack.onVideoLoadComplete();
                }
            }
        });
    }
    /**
     * 显示广告
     *
     * @param con
     */
    public void showRewardAd(final Context con, final FjdAdLifeCallBack adLifeCallBack) {
        // Stored before the slot query so that AdLoadListener errors and AdLifeListener events
        // reach this callback once the ad loads.
        this.fjdAdLifeCallBack = adLifeCallBack;
        if(myPreloadAd!=null){
            LogUtil.debugLog(TAG,"展示预加载广告");
            // 如果有缓存的广告 那么优先使用缓存的广告获取
            showRewardAdWithPreload(con,adLifeCallBack);
            return;
        }
        // With no cached ad, the server reply is read as JSON with "code", "AdLoadType" and
        // "CodeId", and the ad is loaded and then shown as soon as it arrives; this path puts
        // nothing into myPreloadAd.
        ADFeedback.queryAd(con, getSelfAppid(con), new NetworkCallback() {
            @Override
            public void onfinish(String result) {
                // TextUtils.isEmpty also covers a null reply, so both count as a failed query.
                if(TextUtils.isEmpty(result)){
                    if(adLifeCallBack!=null){
                        adLifeCallBack.onVideoError("获取广告位id失败");
                    }
                    return;
                }
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    // Only the "csj" code is handled. Any other code, or a JSON error caught
                    // below, is reported to adLifeCallBack as a video error.
                    if("csj".equals(code)){
                        int adLoadType = resultObj.getInt("AdLoadType");
                        String codeId = resultObj.getString("CodeId");
                        showCsjAd(con,codeId,adLoadType,adLifeCallBack);
                    }else if(adLifeCallBack!=null){
                        adLifeCallBack.onVideoError("不支持的广告类型："+code);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(adLifeCallBack!=null){
                        adLifeCallBack.onVideoError("广告位配置解析失败");
                    }
                }
            }
        });
    }

    /**
     * Loads an ad for the server-given slot, and AdLoadListener shows it once it is handed over.
     * con must be an Activity, because it is cast to one when the ad is shown.
     */
    private void showCsjAd(final Context con, String codeId, int adLoadType, FjdAdLifeCallBack adLifeCallBack){
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(con.getApplicationContext());
        // adLoadType 1 selects PRELOAD; any other value, for example 0 or 2, selects LOAD.
        adNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(adLoadType==1? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setRewardAmount(123)
                .setRewardName("金币")
                .build(), new AdLoadListener(con));
    }

    /**
     * Listener for one showCsjAd request. A new instance per request keeps mHandled tied to that
     * request, so a later request can show its own ad.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private TTRewardVideoAd mAd;
        /** Set by the first load callback of this request; the ad is handed over twice. */
        private boolean mHandled;
        /**
         * Held until the ad is shown; handed to AdLifeListener and cast to Activity in showAd.
         */
        private final Context mActivity;

        public AdLoadListener(Context activity) {
            this.mActivity = activity;
        }


        @Override
        public void onError( int code, String message) {
            Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            if(fjdAdLifeCallBack!=null){
                fjdAdLifeCallBack.onVideoError(message);
            }
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoAdLoad");
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoCached");
            handleAd(ad);
        }

        private void handleAd(TTRewardVideoAd ad) {
            // The load and the cached callbacks hand over the same ad: only the first is shown.
            if (mHandled) return;
            mHandled = true;
            mAd = ad;
            // 请在show之前设置监听器
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));
            showAd();
        }

        /**
         * Shows mAd and then clears it. When mAd is null only a log line is written and no
         * callback is told.
         */
        public void showAd() {
            if (mAd == null) {
                Log.e(TAG, "当前广告未加载好，请先点击加载广告");
                return;
            }
            // 展示激励视频广告
            mAd.showRewardVideoAd((Activity)mActivity);
            mAd = null;
        }

    }

    /**
     * Forwards show and close events of a shown ad to fjdAdLifeCallBack and tracks the reward
     * outcome in needReward. The context is held through a WeakReference so this listener does not
     * keep the Activity reachable on its own.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context activity) {
            mContextRef = new WeakReference<Context>(activity);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> rewardVideoAd show");
            if(fjdAdLifeCallBack!=null){
                fjdAdLifeCallBack.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> rewardVideoAd close");
            // The reward result reaches the caller only on close: a valid reward gives
            // onVideoComplete(true), and an invalid or absent one gives onVideoComplete(false).
            if(fjdAdLifeCallBack!=null){
                fjdAdLifeCallBack.onVideoComplete(needReward);
            }
            // Reset before the next ad so that its close does not report this ad's reward.
            needReward = false;
            // Preloads the next ad at once with no load callback, so a later showRewardAd can find
            // it cached; it reuses the context this listener was built with.
            loadRewardAd(mContextRef.get(),null);
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> rewardVideoAd error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // The reward name, amount, proposed percentage and server error all come from
            // extraInfo through RewardBundleModel, and here they are only logged.
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Log.e(TAG, "Callback --> " +
                    "rewardVideoAd has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardBundleModel.getRewardName()+
                    "\n奖励数量："+rewardBundleModel.getRewardAmount()+
                    "\n建议奖励百分比："+rewardBundleModel.getRewardPropose());
            if (!isRewardValid) {
                Log.d(TAG, "发送奖励失败" + " code：" + rewardBundleModel.getServerErrorCode() + "\n" + " msg：" +
                        rewardBundleModel.getServerErrorMsg());
                needReward = false;
                return;
            }
            // Any valid reward sets the flag, whatever its rewardType; type 0 only adds a log
            // line.
            needReward = true;
            // 0 为普通激励视频奖励
            if (rewardType == 0) {
                Log.d(TAG, "普通奖励发放，name:"+rewardBundleModel.getRewardName()+"\n"+"amount:"+rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
        }
    }
    /**
     * 预加载广告
     *
     * @param con
     * @param adLoadCallBack
     */
    public void loadRewardAd(final Context con, final FjdAdLoadCallBack adLoadCallBack){
        // The server picks the slot each time. A null adLoadCallBack is allowed and silences every
        // load result.
        ADFeedback.queryAd(con, getSelfAppid(con), new NetworkCallback() {
            @Override
            public void onfinish(String result) {
                // Same checks as in showRewardAd: an empty reply, a code other than "csj" and
                // unparsable JSON each end in onVideoLoadError when a callback is given.
                if(TextUtils.isEmpty(result)){
                    if(adLoadCallBack!=null){
                        adLoadCallBack.onVideoLoadError("广告位id请求失败");
                    }
                    return;
                }
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    if("csj".equals(code)){
                        int adLoadType = resultObj.getInt("AdLoadType");
                        String codeId = resultObj.getString("CodeId");
                        // This only starts the load; completion or error is reported later by the
                        // listener inside loadCsjAd.
                        loadCsjAd(con,codeId,adLoadType,adLoadCallBack);
                    }else if(adLoadCallBack!=null){
                        adLoadCallBack.onVideoLoadError("不支持的广告类型："+code);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(adLoadCallBack!=null){
                        adLoadCallBack.onVideoLoadError("广告位配置解析失败");
                    }
                }
            }
        });
    }
    /**
     * Initializes TTAdSdk with the app id from the server config. The result arrives through the
     * InitCallback below, which is also where the first preload starts.
     */
    private void initCsjAd(final Context con, String appid, final FjdAdInitCallBack callBack){
        TTAdSdk.init(con.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(appid)
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true)
                        .directDownloadNetworkType(4, 5, 6)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .customController(new TTCustomController() {
                            // These overrides deny phone state, external storage writes, audio
                            // recording and location, allow Wi-Fi state and the Android ID, and
                            // leave the IMEI, MAC address, OAID, Android ID, location and alist
                            // values to the superclass defaults.
                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getDevImei() {
                                return super.getDevImei();
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return true;
                            }

                            @Override
                            public boolean alist() {
                                return super.alist();
                            }

                            @Override
                            public String getMacAddress() {
                                return super.getMacAddress();
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return false;
                            }

                            @Override
                            public String getDevOaid() {
                                return super.getDevOaid();
                            }

                            @Override
                            public String getAndroidId() {
                                return super.getAndroidId();
                            }

                            @Override
                            public boolean isCanUsePermissionRecordAudio() {
                                return false;
                            }

                            @Override
                            public LocationProvider getTTLocation() {
                                return super.getTTLocation();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }
                        })
                        .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Permissions are requested with the given context before the caller is told of
                // success.
                TTAdSdk.getAdManager().requestPermissionIfNecessary(con);
                Log.i(TAG, "success: "+TTAdSdk.isInitSuccess());
                if(callBack!=null){
                    callBack.success();
                }

                // After a successful init, one ad is preloaded into the cache. The load callback is
                // null here, so load errors go unreported.
                loadRewardAd(con,null);
            }

            @Override
            public void fail(int code, String msg) {
                if(callBack!=null){
                    callBack.failed(msg);
                }
                Log.i(TAG, "faild: "+code+msg);
            }
        });
    }
    /**
     * Meant to run before loading or showing, since both use the SDK it initializes. It sends
     * ADFeedback.active with this app's meta-data id, and success or failure reaches callBack
     * asynchronously.
     */
    public void init(final Context con, final FjdAdInitCallBack callBack){
        ADFeedback.active(con, getSelfAppid(con), new NetworkCallback() {
            @Override
            public void onfinish(String result) {
                if(TextUtils.isEmpty(result)){
                    // An empty server reply falls back to the config stored under "cwsdk_ad_info".
                    // When both are empty, failed is reported.
                    result = SpUtil.getString(con,"cwsdk_ad_info","");
                }
                if(TextUtils.isEmpty(result)){
                    if(callBack!=null){
                        callBack.failed("self服务器请求失败");
                    }
                }else{
                    try {
                        // If the JSON lacks "csj_app_id" or cannot be parsed, the exception is
                        // caught and callBack receives failed.
                        JSONObject object = new JSONObject(result);
                        // getString throws when the key is absent, which sends control to the
                        // catch block instead of initializing with a missing id.
                        String csjAppid = object.getString("csj_app_id");
                        initCsjAd(con,csjAppid,callBack);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(callBack!=null){
                            callBack.failed("广告配置解析失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the integer meta-data "FJD_AppID" of the host app and returns it as text, so 1024
     * gives "1024". Bundle.getInt returns 0 when the key is missing or not an integer, which makes
     * the result "0". Only a missing package yields the empty string.
     */
    private String getSelfAppid(Context con){
        try {
            ApplicationInfo appInfo = con.getApplicationContext().getPackageManager()
                    .getApplicationInfo(con.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            int appid = appInfo.metaData.getInt("FJD_AppID");
            Log.i(TAG, "getAppid: "+appid);
            return appid+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Reads the string meta-data "csj_codeid" and drops its first character, so "x9501" gives
     * "9501". A null, empty or one-character value gives the empty string, and so does a missing
     * package.
     */
    private String getCodeId(Context con){
        try {
            ApplicationInfo appInfo = con.getApplicationContext().getPackageManager()
                    .getApplicationInfo(con.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            String codeId = appInfo.metaData.getString("csj_codeid");
            Log.i(TAG, "getcodeid: "+codeId);
            if(!TextUtils.isEmpty(codeId) && codeId.length()>1){
                return codeId.substring(1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
